/*
 * Starts the app as a phone would, under Robolectric: installs the browser stand-in's package at
 * versionCode 21, launches GoogleServicesActivity and prints the rows on screen; then plays the
 * browser's part for the add-on: makes Extension with a browser context, prints its dialog's rows
 * and the URL that a choice loads. Run it with the README's start command.
 */
package mobi.rentanix.GoogleServicesPlugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import mobi.rentanix.TunnyBrowser.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo browser = new PackageInfo();
		browser.packageName = GoogleServicesActivity.PACKAGE_NAME;
		browser.versionCode = 21;
		shadowOf(app.getPackageManager()).installPackage(browser);

		GoogleServicesActivity activity = Robolectric.buildActivity(GoogleServicesActivity.class).setup().get();
		ListView list = activity.getListView();
		System.out.println("== " + activity.getTitle() + " ==");
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.txt_service)).getText());
		}
		System.out.println("  (" + list.getChildCount() + " of " + list.getCount() + " rows on screen)");

		// The browser's part: it makes the add-on with its own context and shows the add-on's dialog.
		Context browserContext = new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return GoogleServicesActivity.PACKAGE_NAME;
			}
		};
		BrowserActivity browserActivity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		Extension extension = new Extension(browserContext);
		System.out.println("== add-on: shows in the add-on bar: " + extension.wantToShowInAddonBar(browserContext) + " ==");
		AlertDialog dialog = (AlertDialog) extension.onCreateAddonDialog(new WebView(browserActivity),
				new AlertDialog.Builder(browserActivity));
		ListAdapter rows = dialog.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			System.out.println("  " + ((TextView) rows.getView(i, null, null).findViewById(R.id.txt_service)).getText());
		}
		shadowOf(dialog).clickOnItem(2);
		Intent loaded = shadowOf(browserActivity).getNextStartedActivity();
		System.out.println("== choosing row 3 loads " + loaded.getData() + " in " + loaded.getComponent().getClassName());
	}
}
