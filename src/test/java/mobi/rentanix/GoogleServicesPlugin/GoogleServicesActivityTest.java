/*
 * Tests GoogleServicesActivity, the list of 22 services. installBrowser puts a browser package of
 * a given version into the shadow package manager, order builds a full service order, and launch
 * installs version 21 before building the activity. The tests cover the saved order, opening a
 * service by touch, dragging rows and saving the new order, dropItem's shifts, falling back to
 * ViewerActivity, when the process ends, and the menu.
 */
package mobi.rentanix.GoogleServicesPlugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import mobi.rentanix.GoogleServicesPlugin.util.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GoogleServicesActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Package-visible and static so AddonScreensTest can install the same browser package.
	 */
	static void installBrowser(int versionCode) {
		PackageInfo browser = new PackageInfo();
		browser.packageName = GoogleServicesActivity.PACKAGE_NAME;
		browser.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(browser);
	}

	/**
	 * Fills the given leading entries and then the identity for the rest. For example, order(2, 0,
	 * 1) gives 2, 0, 1, 3, 4 and so on up to 21. No arguments gives the identity order.
	 */
	static int[] order(int... first) {
		int[] order = new int[22];
		for (int i = 0; i < 22; i++)
			order[i] = i < first.length ? first[i] : i;
		return order;
	}

	private GoogleServicesActivity launch() {
		installBrowser(21);
		return Robolectric.buildActivity(GoogleServicesActivity.class).setup().get();
	}

	private static String rowText(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.txt_service)).getText().toString();
	}

	/**
	 * Sends a single event at time zero with the given action and coordinates to the view.
	 */
	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void showsTheServicesInTheSavedOrder() {
		// Rows follow the stored order. Row 0 shows service 2 (Maps), row 1 service 0 (Search),
		// and row 3 keeps service 3 (Talk).
		new ConfigManager(app).writeServicesOrder(order(2, 0, 1));
		GoogleServicesActivity activity = launch();
		ListView list = activity.getListView();
		assertEquals("Google Services", activity.getTitle().toString());
		assertEquals(22, list.getCount());
		assertEquals("Maps", rowText(list, 0));
		assertEquals("Search", rowText(list, 1));
		assertEquals("Talk", rowText(list, 3));
	}

	@Test
	public void aTouchOnARowOpensItsServiceInTheBrowser() {
		ListView list = launch().getListView();
		// The tap lands 5 pixels inside row 1's text. In the default order, row 1 is Gmail. The
		// looper is idled so a delayed click handler can start the browser.
		View row = list.getChildAt(1).findViewById(R.id.txt_service);
		float x = row.getLeft() + 5;
		float y = list.getChildAt(1).getTop() + 5;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://mail.google.com", intent.getDataString());
		assertEquals("mobi.rentanix.TunnyBrowser.BrowserActivity", intent.getComponent().getClassName());
	}

	@Test
	public void draggingAHandleMovesTheRowAndSavesTheOrder() {
		ListView list = launch().getListView();
		// The drag grabs row 0's handle at its middle and moves it to the same height in row 2.
		// During the move, row 0 is offset by to minus from.
		View handle = list.getChildAt(0).findViewById(R.id.img_drop);
		float x = handle.getLeft() + handle.getWidth() / 2f;
		float from = list.getChildAt(0).getTop() + handle.getHeight() / 2f;
		float to = list.getChildAt(2).getTop() + handle.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, x, from);
		touch(list, MotionEvent.ACTION_MOVE, x, to);
		assertEquals(to - from, list.getChildAt(0).getTranslationY(), 0.1f);
		// On release, Search moves from 0 to 2 and the rows between shift up, giving order 1, 2,
		// 0. The order is saved and read back by a fresh launch.
		touch(list, MotionEvent.ACTION_UP, x, to);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Gmail", rowText(list, 0));
		assertEquals("Maps", rowText(list, 1));
		assertEquals("Search", rowText(list, 2));
		assertArrayEquals(order(1, 2, 0), new ConfigManager(app).getServicesOrder());
		assertEquals("Search", rowText(launch().getListView(), 2));
	}

	@Test
	public void dropItemShiftsTheRowsBetween() {
		GoogleServicesActivity activity = launch();
		// Moving item 1 to 4 shifts items 2 to 4 up one place: 0, 2, 3, 4, 1. Moving 4 back to 1
		// restores the identity. sServicesOrder is static and shared between calls.
		activity.dropItem(1, 4);
		assertArrayEquals(order(0, 2, 3, 4, 1), GoogleServicesActivity.sServicesOrder);
		activity.dropItem(4, 1);
		assertArrayEquals(order(), GoogleServicesActivity.sServicesOrder);
		// dropItem(3, 3) moves nothing, yet the stored order is replaced with the in-memory
		// identity order.
		new ConfigManager(app).writeServicesOrder(order(5));
		activity.dropItem(3, 3);
		assertArrayEquals(order(), new ConfigManager(app).getServicesOrder());
	}

	@Test
	public void withoutTheBrowserAtVersion21TheViewerOpens() {
		// With no browser, or with version 20, the list finishes at once and starts ViewerActivity
		// instead.
		GoogleServicesActivity none = Robolectric.buildActivity(GoogleServicesActivity.class).setup().get();
		assertTrue(none.isFinishing());
		assertEquals(ViewerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		installBrowser(20);
		GoogleServicesActivity old = Robolectric.buildActivity(GoogleServicesActivity.class).setup().get();
		assertTrue(old.isFinishing());
		assertEquals(ViewerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theProcessEndsOnlyWhenTheListIsClosed() {
		// Neither the redirect's destroy nor a recreate kills the process. Only finishing the list
		// and then destroying it does.
		Robolectric.buildActivity(GoogleServicesActivity.class).setup().destroy();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		installBrowser(21);
		ActivityController<GoogleServicesActivity> list = Robolectric.buildActivity(GoogleServicesActivity.class).setup();
		list.recreate();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		list.get().finish();
		list.destroy();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void theMenuOpensSettingsAndAbout() {
		GoogleServicesActivity activity = launch();
		// Settings opens DisplayActivity, and About opens ViewerActivity.
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		assertEquals(DisplayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.menu_about);
		assertEquals(ViewerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
