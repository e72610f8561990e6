/*
 * Android started service that, on its first start with an intent, runs ConfigUpdateTask for this
 * service on one daemon thread. An optional server extra replaces the server string on every
 * start. The thread and started flag are static, so all instances in the process share them, and
 * onDestroy interrupts the thread while it is alive.
 */
package com.sytetix.ads.view;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.sytetix.ads.util.LogHelper;

import org.json.JSONObject;

public class AdService extends Service {
	public static final String SERVER_TEMP_KEY = "server";	
	private static Thread serviceThread;
	/**
	 * Set once and never reset in this class, so no later onStart creates another thread, even
	 * after onDestroy.
	 */
	private static boolean started = false;
	String logTag = "AdService";
	String server = "https://services.adconfig.example";
	
	/**
	 * Returns the value of key, or null when it is missing or JSON null.
	 */
	String getJsonString(JSONObject object, String key, String defaultValue) {
		return !object.isNull(key) ? object.optString(key, null) : null;
	}
	
	public static void startService(Context context){
		LogHelper.i("AdService", "start Services...");
		context.startService(new Intent(context, AdService.class));
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (serviceThread != null)
		{					
			if (serviceThread.isAlive()){
				try {
					serviceThread.interrupt();
					serviceThread = null;
				} catch (Exception e){}
			}
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null){
			if (intent.getStringExtra(SERVER_TEMP_KEY) != null)
				server = intent.getStringExtra(SERVER_TEMP_KEY);
			
			if (serviceThread == null && !started){
				started = true;
				serviceThread = new Thread(worker);
				serviceThread.setDaemon(true);
				serviceThread.start();				
			}
		}
	}
	
	private Runnable worker = new ConfigUpdateTask(this);
}
