/*
 * Stand-in for the browser's add-on base class, which is not part of this project. The browser
 * makes the add-on with its own Context and calls the methods below; refreshConfig is where the
 * browser re-reads an add-on's settings, and this stand-in keeps none.
 */
package mobi.rentanix.TunnyBrowser.extensions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;

import mobi.rentanix.TunnyBrowser.BrowserActivity;

public abstract class AbstractExtension {

	public AbstractExtension(Context browserContext) {
	}

	public void refreshConfig(Context browserContext) {
	}

	public abstract Dialog onCreateAddonDialog(WebView webview, AlertDialog.Builder builder);

	public abstract int onAddonClick(BrowserActivity browserActivity);

	public abstract Drawable getAddonBarIcon(Context browserContext);

	public abstract boolean wantToShowInAddonBar(Context browserContext);
}
