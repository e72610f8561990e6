/*
 * Captures a one-time snapshot of the device's identity, telephony details and last GPS fix in the
 * constructor, and the getters only return those captured values. Telephony fields are filled only
 * when READ_PHONE_STATE is granted and the telephony service exists. Coordinates are filled only
 * when ACCESS_FINE_LOCATION is granted and a last fix exists. Otherwise fields keep their
 * defaults: null strings, zero ints and 0.0 coordinates.
 */
package com.sytetix.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class AdDeviceContext {

	private String androidId;

	private int networkType;

	private int phoneType;

	private String countryCode;

	private String networkOperator;

	private double latitude = 0;

	private double longitude = 0;

	public AdDeviceContext(Context context) {

		// Permissions are checked against the Binder calling pid and uid; outside an incoming
		// binder call these are this process's own ids.
		int pid = Binder.getCallingPid();
		int uid = Binder.getCallingUid();
		if (context.checkPermission("android.permission.READ_PHONE_STATE",
				pid, uid) == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				telephonyManager.getDeviceId();
				countryCode = telephonyManager.getNetworkCountryIso();
				networkOperator = telephonyManager.getNetworkOperator();
				networkType = telephonyManager.getNetworkType();
				phoneType = telephonyManager.getPhoneType();
			}
		}

		// May be null, which the instance getters replace with a fixed placeholder.
		androidId = Settings.System.getString(context.getContentResolver(),
				Settings.System.ANDROID_ID);

		pid = Binder.getCallingPid();
		uid = Binder.getCallingUid();
		if (context.checkPermission(
				"android.permission.ACCESS_FINE_LOCATION", pid,
				uid) == PackageManager.PERMISSION_GRANTED) {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Location location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// With no cached GPS fix, latitude and longitude stay at 0.0.
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}
	}

	/**
	 * Reads the same setting as the constructor but has no null fallback.
	 */
	public static String getDeviceId(Context context) {
		return Settings.System.getString(context.getContentResolver(),
				Settings.System.ANDROID_ID);
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getDeviceId() {
		// Same result as getAndroidId.
		return (androidId == null) ? "ANDROID_SIMULATOR_0" : androidId;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getNetworkOperator() {
		return networkOperator;
	}

	public String getNetworkOperatorName() {
		return null;
	}
	public int getNetworkType() {
		return networkType;
	}
	public int getPhoneType() {
		return phoneType;
	}

	public String getAndroidId() {
		return (androidId == null) ? "ANDROID_SIMULATOR_0" : androidId;
	}
}
