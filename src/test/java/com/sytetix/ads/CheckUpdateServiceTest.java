/*
 * Tests CheckUpdateService and UpdateActivity under Robolectric. storeUpdate puts an encrypted
 * one-item update list into the update preferences. checkUpdate then asks for a check, runs the
 * service Robolectric recorded and advances the main looper. Each test then reads the posted
 * notifications, the latest AlertDialog or the activities started on the application. setUp clears
 * the service's static flag and grants INTERNET, so every test starts from the same state.
 */
package com.sytetix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sytetix.ads.services.CheckUpdateService;
import com.sytetix.ads.services.UpdateActivity;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// serviceStarted is static and outlives a single test, so it is cleared here to keep each
		// test from depending on the one run before it.
		ReflectionHelpers.setStaticField(CheckUpdateService.class, "serviceStarted", false);
		// INTERNET is granted by default because checkUpdate throws without it. The first test
		// denies it again to check that refusal.
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
	}

	/**
	 * Builds an update entry aimed at this app's own package. Tests pass versionCode 2 to offer an
	 * update and 1 for a package already at its target. showModel "1" with force false yields a
	 * notification, while force true or showModel "2" yields a dialog.
	 */
	private void storeUpdate(int versionCode, boolean force, String showModel) throws Exception {
		JSONObject item = new JSONObject().put("UpdateToPackageName", app.getPackageName())
				.put("UpdateToVersionCode", versionCode).put("Title", "Version 2").put("NotificationTitle", "New version")
				.put("NotificationText", "Touch to update").put("UpdateNote", "Faster.")
				.put("DownloadUrl", "http://www.example.com/app.apk").put("ForceUpdate", force).put("ShowModel", showModel);
		// The list is encrypted with key 42 and this device's id. The same 42 is stored beside it
		// as update_key, so the service can decrypt it for the same device.
		String config = AdSecurityUtil.encrypt(new JSONArray().put(item).toString(), 42, new AdDeviceContext(app).getDeviceId());
		// commit() writes at once rather than in the background, so the values are in place before
		// checkUpdate reads them.
		PreferencesHelper.getPreferences(app, PreferencesHelper.UPDATE_PREF_FILE).edit()
				.putString("update_config", config).putLong("update_key", 42).commit();
	}

	/**
	 * Runs a full check: request, run the recorded service, then six seconds of main-looper time
	 * so delayed posts from the service run before the assertions.
	 */
	private void checkUpdate(Context context) throws Exception {
		CheckUpdateService.checkUpdate(context);
		AdsExample.runStartedService(app, CheckUpdateService.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
	}

	/**
	 * Idling after the click lets any work the button handler posted finish before the test looks
	 * at started activities.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void withoutTheInternetPermissionItRefuses() {
		// Denying INTERNET makes checkUpdate throw a RuntimeException whose message names the
		// permission, before any service is started.
		shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
		try {
			CheckUpdateService.checkUpdate(app);
			fail();
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("android.permission.INTERNET"));
		}
	}

	@Test
	public void anUpdateIsNotifiedAndTheNotificationOpensUpdateActivity() throws Exception {
		// With the application as context, a non-forced showModel "1" update becomes a
		// notification. Its content intent opens UpdateActivity with DownloadUrl under EXTRA_URL,
		// and the check records a last-check time above zero.
		storeUpdate(2, false, "1");
		checkUpdate(app);
		Notification notification = notifications().get(0);
		assertEquals("New version", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://www.example.com/app.apk", intent.getStringExtra(UpdateActivity.EXTRA_URL));
		assertTrue(PreferencesHelper.getPreferences(app, PreferencesHelper.UPDATE_PREF_FILE)
				.getLong(PreferencesHelper.LAST_CHECKUPDATE_TIME_KEY, 0) > 0);
	}

	@Test
	public void aForcedUpdateAsksWithADialogWhoseUpdateButtonOpensTheDownload() throws Exception {
		storeUpdate(2, true, "1");
		// Dialog tests pass a live Activity as the context. A forced update shows UpdateNote as
		// the message, and its positive button opens DownloadUrl with ACTION_VIEW instead of
		// posting a notification.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		checkUpdate(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Faster.", shadowOf(dialog).getMessage().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.example.com/app.apk", open.getDataString());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void anotherShowModelAsksWithADialogThatCanBePutOff() throws Exception {
		// showModel "2" without force also asks with a dialog, titled from Title. Its negative
		// button closes the dialog without starting any activity.
		storeUpdate(2, false, "2");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		checkUpdate(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version 2", shadowOf(dialog).getTitle().toString());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void itChecksAtMostOnceADay() throws Exception {
		storeUpdate(2, false, "1");
		// A last-check time of now makes checkUpdate return without starting the service.
		PreferencesHelper.getPreferences(app, PreferencesHelper.UPDATE_PREF_FILE).edit()
				.putLong(PreferencesHelper.LAST_CHECKUPDATE_TIME_KEY, System.currentTimeMillis()).commit();
		CheckUpdateService.checkUpdate(app);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void aPackageAtItsTargetVersionIsLeftAlone() throws Exception {
		// Target version 1 gets neither a notification nor a dialog.
		storeUpdate(1, false, "1");
		checkUpdate(app);
		assertTrue(notifications().isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void updateActivityShowsTheUpdateAndOkOpensTheDownload() {
		// UpdateActivity reads Title, UpdateNote and DownloadUrl straight from its intent extras
		// and shows them in a dialog.
		Intent intent = new Intent(app, UpdateActivity.class).putExtra("Title", "Version 2")
				.putExtra("UpdateNote", "Faster.").putExtra("DownloadUrl", "http://www.example.com/app.apk");
		UpdateActivity ok = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version 2", shadowOf(dialog).getTitle().toString());
		assertEquals("Faster.", shadowOf(dialog).getMessage().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://www.example.com/app.apk", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(ok.isFinishing());

		// The OK path's started activity was already taken by getNextStartedActivity, so the null
		// check below sees only what cancel started. Cancel finishes the activity without opening
		// the download.
		UpdateActivity cancel = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(cancel.isFinishing());
	}
}
