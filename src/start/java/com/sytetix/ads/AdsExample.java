/*
 * The ad library used as an app uses it, under Robolectric: starts the config server stand-in on
 * loopback, runs AdService against it with the server extra, shows an AdsView in an activity and
 * prints what it shows as the ads swap, then runs CheckUpdateService.checkUpdate and prints the
 * notification or dialog that follows. Robolectric plays the host: it runs the loopers and starts
 * the services that the library starts. Run it with the README's example command.
 */
package com.sytetix.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adconfig.ConfigServer;

import com.sytetix.ads.services.CheckUpdateService;
import com.sytetix.ads.view.AdService;
import com.sytetix.ads.view.AdsView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET); // granted at install
		new File("/sdcard/myalbum").mkdirs();
		ConfigServer server = new ConfigServer(new File("stubs/adconfig"));
		String address = server.start(0);
		System.out.println("== config server stand-in at " + address);

		app.startService(new Intent(app, AdService.class).putExtra(AdService.SERVER_TEMP_KEY, address));
		runStartedService(app, AdService.class);
		System.out.println("== stored config: " + PreferencesHelper.getPreferences(app).getAll().keySet());

		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		AdsView adsView = new AdsView(controller.get());
		adsView.setAdplacement("top");
		controller.get().setContentView(adsView);
		for (int i = 0; i < 4; i++) {
			Thread.sleep(i == 0 ? 0 : 1000);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("== AdsView shows: " + describe(adsView));
		}
		controller.pause().stop().destroy();

		CheckUpdateService.checkUpdate(app);
		runStartedService(app, CheckUpdateService.class);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			System.out.println("== notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		if (ShadowAlertDialog.getLatestAlertDialog() != null) {
			System.out.println("== dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		server.stop();
	}

	/** The host's part: starts the service that the library asked for and waits until it stops. */
	static void runStartedService(Application app, Class<? extends Service> type) throws Exception {
		Intent intent = shadowOf(app).getNextStartedService();
		Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(100);
		}
	}

	/** The text of every visible view inside view. */
	static String describe(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return "[" + ((TextView) view).getText() + "]";
		String text = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				text += describe(((ViewGroup) view).getChildAt(i));
		return text;
	}
}
