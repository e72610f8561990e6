/*
 * ViewAnimator showing one clickable image ad. When both the link URL and the image path are
 * non-empty, it loads a bitmap from the file at path, or from the bundled placeholder asset, into
 * an ImageView. A click goes to an ImageAdClickListener holding the parsed link. If either
 * argument is null or empty, the view stays empty.
 */
package com.sytetix.ads;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.sytetix.ads.util.FileHelper;
import com.sytetix.ads.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;

public class DefaultImageAdView extends ViewAnimator {

	static Context context;
	
	public DefaultImageAdView(Context context ,String linkUrl,String path) {
		super(context);
		if(!StringUtil.isNullOrEmpty(linkUrl)&&(!StringUtil.isNullOrEmpty(path)))
		{
			// Kept static because the static loadBitmap opens assets through it; the most recently
			// constructed instance's context is the one used.
			DefaultImageAdView.context = context;
			Uri uri = Uri.parse(linkUrl);
			ImageView imageView = new ImageView(context);
			imageView.setImageBitmap(loadBitmap(path));
			imageView.setOnClickListener(new ImageAdClickListener(this, uri, context));
			addView(imageView);
		}
	}
	
	private static String placeholderName = "10.png";
	
	
	 private static Bitmap loadBitmap(String path)
	    {
	        Bitmap obj = null;
	        // A missing file falls back to the placeholder asset, and any asset or decode failure
	        // returns null, which leaves the ImageView without a bitmap.
	        if(!FileHelper.isFileExist(path)||path==null)
	        {
	            InputStream inputstream = null;
	            try
	            {
	                AssetManager assetmanager = context.getAssets();
	                inputstream = assetmanager.open(placeholderName);
	                obj = BitmapFactory.decodeStream(inputstream);
	            } catch(Exception exception)
	            {
	                return null;
	            } finally
	            {
	                try
	                {
	                    if(inputstream != null)
	                        inputstream.close();
	                }  catch(IOException ioexception)
	                {
	                }
	            }
	        }
	        else
	        {
	            obj = FileHelper.fetchImage(path);
	        }
	        return obj;
	    }

}
