/*
 * Reads the app's package name and version code once, when built; if the package manager cannot
 * find the package, the version code is 0.
 */
package com.sytetix.ads;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppContext {

	private String packageName;

	private int versionCode;

	public AppContext(Context context) {
		packageName = context.getPackageName();
		try {
			versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			versionCode = 0;
		}
	}

	public String getPackageName() {
		return packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}
}
