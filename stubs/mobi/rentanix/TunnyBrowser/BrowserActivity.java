/*
 * Stand-in for the browser app's main activity (package mobi.rentanix.TunnyBrowser), which is not
 * part of this project. It holds only what the add-on calls: loadUrl opens a URL in the browser,
 * showMiddlePageView shows or hides the browser's middle page.
 */
package mobi.rentanix.TunnyBrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserActivity extends Activity {

	public boolean middlePageShown;

	public static void loadUrl(Context context, String url, boolean newTab) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setClassName("mobi.rentanix.TunnyBrowser", BrowserActivity.class.getName());
		context.startActivity(intent);
	}

	public void showMiddlePageView(boolean show) {
		middlePageShown = show;
	}
}
