/*
 * Downloads an image over a URL connection and decodes it into a Bitmap. It also reads, checks for
 * and writes PNG bitmaps in one fixed folder on external storage.
 */
package com.sytetix.ads.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileHelper {
	public static Bitmap downloadImage(String url, boolean useCaches) {
		Bitmap bitmap = null;  
		if (url != null) {
			InputStream is = null;
			try {
				URL fileUrl = new URL(url);
				URLConnection conn = fileUrl.openConnection();
				// Both timeouts are 30 seconds, so a stalled server ends the download instead of
				// blocking the calling thread indefinitely.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setUseCaches(useCaches);
				conn.connect();
				is = conn.getInputStream();
				// decodeStream returns null for data that is not an image, so null can mean either
				// a failed request or undecodable content.
				bitmap = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				// Any failure, including a malformed URL, yields null, and the finally block still
				// closes the stream.
				return null;
			} finally {
				try {
					if (is!=null) {
						is.close();
					}
				} catch (IOException e) {
				}

			}
		}
		return bitmap;
	}
	
	public static Bitmap fetchImage(String fileName){
		return BitmapFactory.decodeFile("/sdcard/myalbum/" + fileName);
	}
	public static boolean isFileExist(String fileName) {
		File file = new File("/sdcard/myalbum/" + fileName);
		return file.exists();
	}
	public static boolean saveFile(Bitmap bitmap, String fileName) {
		boolean result = false;
		if (bitmap == null || fileName == null) {
			return result;
		}
		File dirFirstFolder = new File("/sdcard/myalbum/");
		if (!dirFirstFolder.exists()) {
			// Only the last folder is created and the result is ignored; if it is missing, opening
			// the file throws and the method returns false.
			dirFirstFolder.mkdir();
		}
		try {
			File file = new File("/sdcard/myalbum/" + fileName);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			try {
				// PNG is lossless, so the quality value 80 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
				bos.flush();
			} finally {
				// The stream is closed in finally, so it is released even when compress throws.
				bos.close();
			}
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
}
