/*
 * Wraps android.util.Log so that each call is dropped unless the static flag isNeedLog is true.
 * The one-argument forms use the fixed tag "LogHelper".
 */
package com.sytetix.ads.util;

import android.util.Log;

public class LogHelper {
	private static String defaultTag = "LogHelper";
	/**
	 * Defaults to false and is read on every call, so setting it takes effect at once;
	 * RandomizedRunner checks it too.
	 */
	public static boolean isNeedLog=Boolean.FALSE;
	public static void d(String message) {
		d(defaultTag, message);
	}
	
	public static void d(String tag, String message) {
		if(isNeedLog){
			Log.d(tag, message);
		}
	}
	
	public static void e(String message) {
		e(defaultTag, message);
	}
	
	public static void e(String tag, String message) {
		if(isNeedLog){
			Log.e(tag, message);
		}
	}
	
	public static void i(String message) {
		i(defaultTag, message);
	}
	
	public static void i(String tag, String message) {
		if(isNeedLog){
			Log.i(tag, message);
		}
	}
	
	public static void v(String tag, String message) {
		if(isNeedLog){
			Log.v(tag, message);
		}
	}
	
	public static void w(String message) {
		w(defaultTag, message);
	}
	
	public static void w(String tag, String message) {
		if(isNeedLog){
			Log.w(tag, message);
		}
	}
}
