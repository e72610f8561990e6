/*
 * Runs AdService against a local ConfigServer serving a folder's files and checks what the service
 * leaves behind: the encrypted main config and update list, the plain values copied out of the
 * config, and the downloaded icon. The update helper starts the server, points the service at it
 * through the SERVER_TEMP_KEY extra and waits for the service to stop itself. The server is
 * stopped after each test.
 */
package com.sytetix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import adconfig.ConfigServer;

import com.sytetix.ads.view.AdService;
import com.sytetix.ads.view.AdsView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File icon = new File("/sdcard/myalbum/icon.png");
	private ConfigServer server;

	@Before
	public void setUp() {
		// AdService keeps these in static fields; resetting them gives each test the state of a
		// service that was never started.
		ReflectionHelpers.setStaticField(AdService.class, "started", false);
		ReflectionHelpers.setStaticField(AdService.class, "serviceThread", null);
		icon.getParentFile().mkdirs();
		// Deleting the icon first lets the checks on it tell whether this run downloaded it.
		icon.delete();
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
	}

	private SharedPreferences update(File folder) throws Exception {
		server = new ConfigServer(folder);
		String address = server.start(0);
		app.startService(new Intent(app, AdService.class).putExtra(AdService.SERVER_TEMP_KEY, address));
		AdsExample.runStartedService(app, AdService.class);
		return PreferencesHelper.getPreferences(app);
	}

	@Test
	public void anUpdateStoresTheServersConfig() throws Exception {
		// Taken before the update, so the stored expiry, in milliseconds, must be at least an hour
		// after this moment.
		long before = System.currentTimeMillis();
		SharedPreferences prefs = update(new File("stubs/adconfig"));
		long key = prefs.getLong("key", 0);
		String device = new AdDeviceContext(app).getDeviceId();
		// The main config is stored encrypted under the stored key and the device id, and
		// decrypting it with those two must give JSON.
		JSONObject main = new JSONObject(AdSecurityUtil.decrypt(prefs.getString("main_config", null), key, device));
		assertEquals(7, main.getInt("policyId"));
		assertTrue(prefs.getLong("expired", 0) >= before + 3600 * 1000L);
		assertTrue(prefs.getBoolean("isShowDefaultAd", false));
		assertTrue(prefs.getBoolean("isTestMode", false));
		assertEquals(7, prefs.getInt("policyId", 0));
		assertEquals(3, prefs.getInt("policyVersion", 0));
		assertEquals("Try the Google Services add-on", prefs.getString("defaultAdContent", null));
		assertEquals("icon.png", prefs.getString("defaultAdIcon", null));
		assertTrue(prefs.getBoolean("record_result", false));
		assertNotNull(prefs.getString("client_guid", null));
		SharedPreferences updates = PreferencesHelper.getPreferences(app, PreferencesHelper.UPDATE_PREF_FILE);
		// The update list sits in its own preferences file but uses the same key as the main file.
		assertEquals(key, updates.getLong("update_key", 0));
		JSONArray list = new JSONArray(AdSecurityUtil.decrypt(updates.getString("update_config", null), key, device));
		assertEquals("mobi.rentanix.GoogleServicesPlugin", list.getJSONObject(0).getString("UpdateToPackageName"));
		assertTrue(icon.isFile());
	}

	@Test
	public void anUnexpiredConfigIsKept() throws Exception {
		// An expiry one minute ahead means no request is made: no key is stored and no icon is
		// fetched.
		PreferencesHelper.getPreferences(app).edit().putLong("expired", System.currentTimeMillis() + 60000).commit();
		assertFalse(update(new File("stubs/adconfig")).contains("key"));
		assertFalse(icon.exists());
	}

	@Test
	public void aFailedRequestStoresNothing() throws Exception {
		// This folder does not exist, and the checks require that a failed fetch store neither a
		// key nor a config.
		SharedPreferences prefs = update(new File("target/no-such-config"));
		assertFalse(prefs.contains("key"));
		assertFalse(prefs.contains("main_config"));
	}

	@Test
	public void anAdsViewAsksForTheConfigThroughAdService() throws Exception {
		new AdsView(app).requestAdParameters();
		Intent started = null;
		// Polls up to 50 times, 20 ms apart, because the service start need not happen before
		// requestAdParameters returns.
		for (int i = 0; i < 50 && started == null; i++) {
			Thread.sleep(20);
			started = shadowOf(app).getNextStartedService();
		}
		assertEquals(AdService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void theUpdateListIsAskedForOnceADay() {
		AppContext appContext = new AppContext(app);
		String first = new AdRequestParams(new AdDeviceContext(app), appContext, new AdSharedContext(app)).getQueryString();
		// With no check time stored yet, the query asks for the update list with up=gnv.
		assertTrue(first.contains("up=gnv"));
		// Recording a check just now removes the up parameter from the next query.
		PreferencesHelper.getPreferences(app, PreferencesHelper.UPDATE_PREF_FILE).edit()
				.putLong(PreferencesHelper.LAST_CHECKUPDATE_TIME_KEY, System.currentTimeMillis()).commit();
		String later = new AdRequestParams(new AdDeviceContext(app), appContext, new AdSharedContext(app)).getQueryString();
		assertFalse(later.contains("up="));
	}
}
