/*
 * Tests the add-on screens and hooks: ViewerActivity's button with and without the browser
 * installed, DisplayActivity toggling the add-on bar setting and broadcasting the change, and
 * Extension's bar icon, click and service dialog. Browser presence comes from
 * GoogleServicesActivityTest.installBrowser, and the dialog's order from ConfigManager.
 */
package mobi.rentanix.GoogleServicesPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import mobi.rentanix.GoogleServicesPlugin.util.ConfigManager;
import mobi.rentanix.TunnyBrowser.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddonScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Button viewerButton(ViewerActivity activity) {
		return (Button) activity.findViewById(R.id.downloadButton);
	}

	@Test
	public void theViewerClosesWithTheBrowserAndOffersItWithout() {
		// With no browser package installed, the button offers the download and opens a market
		// search. The viewer stays open.
		ViewerActivity without = Robolectric.buildActivity(ViewerActivity.class).setup().get();
		assertEquals(app.getString(R.string.download_button), viewerButton(without).getText().toString());
		viewerButton(without).performClick();
		assertEquals("market://search?q=pname:mobi.rentanix.TunnyBrowser",
				shadowOf(app).getNextStartedActivity().getDataString());
		assertFalse(without.isFinishing());

		// With activity checking on, the market intent resolves to nothing, and the viewer answers
		// with a toast instead.
		shadowOf(app).checkActivities(true);
		viewerButton(without).performClick();
		assertEquals("Market application donot installed", ShadowToast.getTextOfLatestToast());

		// Once a version-21 browser is installed, the button reads done and closes the viewer.
		GoogleServicesActivityTest.installBrowser(21);
		ViewerActivity with = Robolectric.buildActivity(ViewerActivity.class).setup().get();
		assertEquals(app.getString(R.string.done), viewerButton(with).getText().toString());
		viewerButton(with).performClick();
		assertTrue(with.isFinishing());
	}

	@Test
	public void displayFlipsTheAddonBarSettingAndTellsTheBrowser() {
		// The setting starts as shown. Each click flips it, swaps the button label, shows a toast
		// and sends extension_config_changed for this plugin's package.
		Context browser = new ContextWrapper(app);
		Extension extension = new Extension(browser);
		DisplayActivity activity = Robolectric.buildActivity(DisplayActivity.class).setup().get();
		Button button = (Button) activity.findViewById(R.id.mybotton);
		assertEquals(app.getString(R.string.remove_from_bar), button.getText().toString());
		assertTrue(extension.wantToShowInAddonBar(browser));

		button.performClick();
		assertEquals(app.getString(R.string.add_to_bar), button.getText().toString());
		assertEquals(app.getString(R.string.notify_delete_from_bar), ShadowToast.getTextOfLatestToast());
		assertFalse(extension.wantToShowInAddonBar(browser));
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// Only the latest broadcast is checked, since the list holds every broadcast sent so far.
		Intent sent = broadcasts.get(broadcasts.size() - 1);
		assertEquals("mobi.rentanix.action.extension_config_changed", sent.getAction());
		assertEquals("package:mobi.rentanix.GoogleServicesPlugin", sent.getDataString());

		button.performClick();
		assertEquals(app.getString(R.string.remove_from_bar), button.getText().toString());
		assertEquals(app.getString(R.string.notify_add_to_bar), ShadowToast.getTextOfLatestToast());
		assertTrue(extension.wantToShowInAddonBar(browser));
	}

	@Test
	public void theAddonListsTheSavedOrderAndLoadsTheChoice() {
		// Putting service 7 first makes it the first dialog row, which the test below expects to
		// be YouTube.
		new ConfigManager(app).writeServicesOrder(GoogleServicesActivityTest.order(7, 0, 1, 2, 3, 4, 5, 6));
		// The wrapper reports the browser's package name, the same name installBrowser uses, so
		// Extension sees the call as coming from the browser.
		Context browser = new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return GoogleServicesActivity.PACKAGE_NAME;
			}
		};
		BrowserActivity browserActivity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		Extension extension = new Extension(browser);
		assertNotNull(extension.getAddonBarIcon(browser));
		// onAddonClick returns 1 and shows the browser's middle page.
		assertEquals(1, extension.onAddonClick(browserActivity));
		assertTrue(browserActivity.middlePageShown);

		// The dialog lists all 22 services in saved order. Choosing row 0 makes the browser
		// activity load that service's URL in BrowserActivity.
		AlertDialog dialog = (AlertDialog) extension.onCreateAddonDialog(new WebView(browserActivity),
				new AlertDialog.Builder(browserActivity));
		assertEquals(22, dialog.getListView().getAdapter().getCount());
		TextView first = (TextView) dialog.getListView().getAdapter().getView(0, null, null).findViewById(R.id.txt_service);
		assertEquals("YouTube", first.getText().toString());
		shadowOf(dialog).clickOnItem(0);
		Intent loaded = shadowOf(browserActivity).getNextStartedActivity();
		assertEquals("http://www.youtube.com", loaded.getDataString());
		assertEquals(BrowserActivity.class.getName(), loaded.getComponent().getClassName());
	}
}
