/*
 * Settings screen whose single button toggles whether the plugin appears in the browser's addon
 * bar. The choice is kept under "add to bar" in the default shared preferences and is true when
 * unset. Each click flips and commits it, shows a toast, relabels the button and broadcasts a
 * config-changed intent naming the plugin package.
 */
package mobi.rentanix.GoogleServicesPlugin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class DisplayActivity extends Activity {

	private static final String ACTION_EXTENSION_CONFIG_CHANGE = "mobi.rentanix.action.extension_config_changed";
	public SharedPreferences sPreferences;
	private final String ADD_TO_BAR = "add to bar";
	private Button mBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.displayactivity);
		mBtn = (Button) findViewById(R.id.mybotton);
		sPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		updateButtonText();
		mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the stored flag; with nothing stored, the default true becomes false, so
				// the first click removes the plugin from the bar.
				boolean value = !sPreferences.getBoolean(ADD_TO_BAR, true);
				SharedPreferences.Editor editor = sPreferences.edit();
				editor.putBoolean(ADD_TO_BAR, value);
				// commit writes synchronously, so the new value is stored before the broadcast
				// below is sent.
				editor.commit();
				if (value) {
					Toast.makeText(DisplayActivity.this,
							getString(R.string.notify_add_to_bar),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(DisplayActivity.this,
							getString(R.string.notify_delete_from_bar),
							Toast.LENGTH_LONG).show();
				}
				updateButtonText();
				notifyConfigChanged();
			}
		});
	}

	/**
	 * 设置按钮上的文字
	 */
	private void updateButtonText() {
		// The label names the action a click would take: remove while the flag is set, add while
		// it is clear.
		boolean add = sPreferences.getBoolean(ADD_TO_BAR, true);
		if (add) {
			mBtn.setText(R.string.remove_from_bar);
		} else {
			mBtn.setText(R.string.add_to_bar);
		}
	}

	/**
	 * 发送广播
	 */
	private void notifyConfigChanged() {
		// The data URI "package:" plus the plugin package name identifies which extension changed.
		Intent intent = new Intent(ACTION_EXTENSION_CONFIG_CHANGE,
				Uri.parse("package:" + Extension.PACKAGE_NAME));
		sendBroadcast(intent);
	}

}
