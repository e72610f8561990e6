/*
 * Turns device, app and shared context values into one '*'-separated string of key=value pairs.
 * The constructor copies values into three maps; getQueryString writes the device pairs, then the
 * app pairs, then the shared pairs. Within each map, order follows HashMap iteration rather than
 * insertion order. Entries with null values are left out.
 */
package com.sytetix.ads;

import android.os.Build;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdRequestParams {

	private Map deviceParams;

	private Map appParams;

	private Map sharedParams;

	public AdRequestParams(AdDeviceContext ctx, AppContext appctx,
			AdSharedContext sharedctx) {
		deviceParams = new HashMap();
		appParams = new HashMap();
		sharedParams = new HashMap();

		// device params	
		deviceParams.put("did", ctx.getDeviceId());
		deviceParams.put("cou", ctx.getCountryCode());
		deviceParams.put("car", ctx.getNetworkOperator());
		// Int values are boxed and later written through toString.
		deviceParams.put("pt", ctx.getPhoneType());
		deviceParams.put("pnt", ctx.getNetworkType());
		deviceParams.put("mo", Build.MODEL);
		deviceParams.put("br", Build.BRAND);
		deviceParams.put("pro", Build.PRODUCT);
		deviceParams.put("ve", Build.VERSION.RELEASE);
		deviceParams.put("bo", Build.BOARD);
		deviceParams.put("sdk", Build.VERSION.SDK);
		deviceParams.put("adv", AdPlatform.Version);
		deviceParams.put("adt", AdPlatform.Brand);

		// application params
		appParams.put("pn", appctx.getPackageName());
		appParams.put("vn",appctx.getVersionCode());

		// shared params
		sharedParams.put("pi", sharedctx.getPolicyId());
		sharedParams.put("pv", sharedctx.getPolicyVersion());
		// "0" when the stored record flag is true, otherwise "1".
		sharedParams.put("inrc",sharedctx.getRecordInfo());
		sharedParams.put("cg", sharedctx.getClientGuid());
		sharedParams.put("srp", "1");
		
		sharedParams.put("iare", "1");

		// request a version check at most once a day
		long lastcheck = sharedctx.getLastUpdateCheckTime();
		// Elapsed milliseconds since the stored check time. With lastcheck 0 (never stored), the
		// elapsed time is the full epoch time, so "up" is added unless CHECK_INTERVAL exceeds
		// that.
		if ((new Date().getTime() - lastcheck) > PreferencesHelper.CHECK_INTERVAL) {
			sharedParams.put("up", "gnv");
		}
	}

	public String getQueryString() {
		StringBuilder builder = new StringBuilder();
		// Used only by the shared-params loop.
		Iterator iterator;
		Map.Entry entry;

		for (Iterator i = deviceParams.entrySet().iterator(); i.hasNext();) {
			Map.Entry kv = (Map.Entry) i.next();
			// Each written device or app pair ends with '*', so a later group always follows a
			// separator; if sharedParams were empty, a trailing '*' would remain.
			if (kv.getValue() != null) {
				builder.append(kv.getKey()).append("=").append(
						kv.getValue().toString()).append("*");
			}
		}

		for (Iterator i = appParams.entrySet().iterator(); i.hasNext();) {
			Map.Entry kv = (Map.Entry) i.next();
			if (kv.getValue() != null) {
				builder.append(kv.getKey()).append("=").append(
						kv.getValue().toString()).append("*");
			}
		}
		
		for (iterator = sharedParams.entrySet().iterator(); iterator.hasNext();) {
			entry = (Map.Entry) iterator.next();
			if (entry.getValue() != null) {
				builder.append(entry.getKey()).append("=").append(
						entry.getValue().toString());
			}
			// The separator is added between shared entries whether or not the current pair was
			// written. Example: {did=a}, {pn=p}, {srp=1, iare=1} yields "did=a*pn=p*srp=1*iare=1",
			// with the shared pairs in hash order.
			if (iterator.hasNext()) {
				builder.append("*");
			}
		}		
		return builder.toString();

	}
}
