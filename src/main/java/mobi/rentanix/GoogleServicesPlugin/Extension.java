/*
 * Browser extension entry point for the plugin, built with the browser's context. It opens the
 * plugin's own package context to read its resources and the addon-bar icon. The addon dialog
 * lists services in the order ConfigManager gives and loads the chosen service's URL in the
 * browser. Whether the icon appears in the addon bar follows the "add to bar" flag that
 * DisplayActivity toggles, read from the plugin context's default preferences.
 */
package mobi.rentanix.GoogleServicesPlugin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.rentanix.GoogleServicesPlugin.util.ConfigManager;
import mobi.rentanix.TunnyBrowser.BrowserActivity;
import mobi.rentanix.TunnyBrowser.extensions.AbstractExtension;

public class Extension extends AbstractExtension {

	static final String PACKAGE_NAME = "mobi.rentanix.GoogleServicesPlugin";
	private Context mAddonContext;
	private Drawable mIconAddonBar;
	private MyAdapter mAdapter;
	private final String ADD_TO_BAR = "add to bar";

	public Extension(Context browserContext) {
		super(browserContext);
		try {
			// If the plugin package is not found, mAddonContext and the icon stay null.
			mAddonContext = browserContext.createPackageContext(PACKAGE_NAME,
					Context.CONTEXT_IGNORE_SECURITY);
			mIconAddonBar = mAddonContext.getResources().getDrawable(
					R.drawable.googleservice_addonbar);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		refreshConfig(browserContext);
	}

	public Dialog onCreateAddonDialog(WebView webview, AlertDialog.Builder builder) {
		final Context context = webview.getContext();
		// A new adapter is built for each dialog on the plugin context, so rows inflate the
		// plugin's layouts.
		mAdapter = new MyAdapter(mAddonContext);
		return builder.setTitle(mAddonContext.getResources().getString(R.string.app_name))
				.setAdapter(mAdapter,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The row position goes through the same order array the adapter
								// uses; with order {2,0,1}, a tap on row 0 loads APP_URLS[2].
								int service_id = ConfigManager.getInstance(
										mAddonContext).getServicesOrder()[which];
								BrowserActivity.loadUrl(context,
										GoogleServicesActivity.APP_URLS[service_id],
										true);
							}
						}).show();
	}

	public int onAddonClick(BrowserActivity browserActivity) {
		browserActivity.showMiddlePageView(true);// 加载中间版
		return 1;
	}

	public Drawable getAddonBarIcon(Context context) {
		return mIconAddonBar;
	}

	public boolean wantToShowInAddonBar(Context browser) {
		// Reads the same "add to bar" key DisplayActivity toggles, with true when it is unset.
		return PreferenceManager.getDefaultSharedPreferences(mAddonContext).getBoolean(ADD_TO_BAR, true);
	}

	/**
	 * Dialog rows: each position shows the icon and name of the service at that position in
	 * ConfigManager's order.
	 */
	final class MyAdapter extends BaseAdapter {
		private final Context mContext;
		private final LayoutInflater mInflater;

		private MyAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			// The row count is fixed at MAX_LIST_LENGTH.
			return GoogleServicesActivity.MAX_LIST_LENGTH;
		}

		public Object getItem(int position) {
			return GoogleServicesActivity.APP_URLS[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and edit_listitem is inflated only when no row is passed
			// in.
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.edit_listitem, null);

			ImageView img_service = (ImageView) convertView
					.findViewById(R.id.img_service);
			TextView txt_service = (TextView) convertView
					.findViewById(R.id.txt_service);
			int service_id = ConfigManager.getInstance(mAddonContext)
					.getServicesOrder()[position];
			// Icons are loaded through mContext, the plugin context, because the drawable ids come
			// from the plugin's resources.
			img_service
					.setImageDrawable(mContext.getResources().getDrawable(
							GoogleServicesActivity.APP_ICONS[service_id]));
			txt_service
					.setText(GoogleServicesActivity.APP_NAMES[service_id]);

			return convertView;
		}

	}
}
