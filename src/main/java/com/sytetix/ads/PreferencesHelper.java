/*
 * Holds preference key names, request parameter names and two one-day intervals, plus static
 * helpers. The helpers open private SharedPreferences files, download a bitmap over a URL
 * connection and write a bitmap as PNG into a fixed album directory. getIcon is the public
 * download entry and passes straight through to fetchBitmap, while saveFile works on its own.
 */
package com.sytetix.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PreferencesHelper {

	/**
	 * Tag for the warning that fetchBitmap logs on a failed download.
	 */
	private static String logTag = "PreferenceHelper";

	public static final String LAST_CHECKUPDATE_TIME_KEY = "last_checkupdate_time";

	public static final String UPDATE_PREF_FILE = "update_service_config";

	public static final String KEY_MAIN_CONFIG = "main_config";
	public static final String PARAMETER_MAIN_CONFIG = "main_config";
	public static final String KEY_EXPIRE_TIME = "expire_time";
	public static final String PARAMETER_EXPIRE_TIME = "expired";

	public static final String KEY_KEY = "key";
	public static final String PARAMETER_KEY = "key";

	public static final String KEY_CLIENT_GUID = "client_guid";
	public static final String PARAMETER_CLIENT_GUID = "client_guid";

	public static final String KEY_ALPHA_KEY = "alpha_key";
	public static final String KEY_ALPHA_CONFIG = "alpha_config";

	public static final String PARAMETER_ALPHA_KEY = "alpha_key";
	public static final String PARAMETER_ALPHA_CONFIG = "alpha_config";

	public static final String KEY_UPDATESERVICE_KEY = "update_key";

	public static final String PARAMETER_UPDATE_SERVICE_KEY = "update_key";

	public static final String PARAMETER_SPEICAL_CONFIG = "speical_config";

	// 更新服务相关配置在SharedPreference中的Key
	public static final String KEY_UPDATE_CONFIG = "update_config";

	// 更新服务相关配置在SharedPreference中的Key
	public static final String PARAMETER_UPDATE_CONFIG = "update_config";

	public static final String PARAMETER_DEFAULT_AD_CONTENT = "defaultAdContent";

	public static final String PARAMETER_DEFAULT_AD_ICON = "defaultAdIcon";
	/**
	 * 是否为测试环境
	 */
	public static final String PARAMETER_IS_TEST_MODE = "isTestMode";
	/**
	 * 是否默认广告
	 */
	public static final String PARAMETER_IS_SHOW_DEFAULT_AD = "isShowDefaultAd";

	/**
	 * sdk生成器规则ID 
	 */
	public static final String PARAMETER_POLICY_ID = "policyId";
	/**
	 * sdk生成器规则版本id
	 */
	public static final String PARAMETER_POLICY_VERSION = "policyVersion";
	/**
	 * 是否记录日志
	 */
	public static final String PARAMETER_RECORD_RESULT = "record_result";
	
	public static final String PARAMETER_UPDATE_SERVICES = "updateSerives";
	
	public static final String KEY_POLICY_ID = "policyId";

	public static final String KEY_POLICY_VERSION = "policyVersion";
	
	public static final String KEY_RECORD_RESULT = "recordResult"; 
	
	/** 更新服务更新的时间间隔 */
    public static final long UPDATE_INTERVAL  = 1*60*60*24*1000;
    
    /**检查更新间隔时间 即一天**/
    public static final long CHECK_INTERVAL  = 60*60*24*1000;
	/**
	 * 获取SharedPreference
	 */
	public static SharedPreferences getPreferences(Context context) {
		// Every caller of this overload shares the same private file named localConfig.
		return context.getSharedPreferences("localConfig",
				Context.MODE_PRIVATE);
	}

	public static SharedPreferences getPreferences(Context context,
			String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static Bitmap fetchBitmap(String url, boolean bCache) {
		Bitmap bitmap = null;
		if (url != null) {
			InputStream is = null;
			try {

				URLConnection conn = new URL(url).openConnection();
				// Connecting and reading each wait at most 30000 ms, that is 30 seconds, before
				// failing with an IOException that the catch below handles.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setUseCaches(true);
				conn.connect();
				is = conn.getInputStream();
				// decodeStream returns null for data it cannot decode, so callers get null for
				// both network and format failures.
				bitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				Log.w(logTag, "Problem getting image:  " + url, e);
				bitmap = null;
			} finally {
				// Errors while closing are ignored, so a bitmap that was already decoded is still
				// returned.
				try {
					if (is != null) {
						is.close();
						is = null;
					}
				} catch (IOException ex) {
				}
			}
		}
		return bitmap;
	}
	
	public static Bitmap getIcon(String cacheKey)
    {

        // The branches below set null only where obj is already null, because a null key yields
        // null from fetchBitmap, so the result is exactly fetchBitmap's.
        Bitmap obj = fetchBitmap(cacheKey, true);
        if (obj == null&& cacheKey != null)
            obj = null;
        else if(cacheKey == null )
            obj=null;
        return obj;
    }
	public static void saveFile(Context context ,Bitmap bm,String name) throws IOException { 
		
		// mkdir creates only the final directory, so if the parent is absent the FileOutputStream
		// below throws FileNotFoundException, which is an IOException.
		String path = "/sdcard/myalbum/"; 
		File filePath = new File(path);
		if (!filePath.exists()) {
			filePath.mkdir();
		}

		// An existing file with this name is overwritten.
		File file = new File(path + name);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(file));
		try {
			// PNG is lossless, so compress ignores the quality value 80.
			bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
			bos.flush();
		} finally {
			// Closing in finally releases the file even when compress or flush throws.
			bos.close();
		}
	} 

}
