/*
 * Checks whether the browser package is installed at version code 21 or higher, and sets the
 * single button's text and action to match. If it is, the button reads "done" and closes the
 * screen; if not, it offers a download and opens a market search for the package. The check runs
 * in onCreate before the layout is built. Its result sits in a static flag that onClick reads
 * later.
 */
package mobi.rentanix.GoogleServicesPlugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import mobi.rentanix.GoogleServicesPlugin.util.MenuHelper;

public class ViewerActivity extends Activity implements View.OnClickListener{
	
	public static final boolean CHANGE_BUTTON_YES = true;
	public static final boolean CHANGE_BUTTON_NO = false;
	
	protected static final String DOLPHIN_BROWSER_DOWNLOAD_PAGE = "market://search?q=pname:mobi.rentanix.TunnyBrowser";
	
	public static final String PACKAGE_NAME = "mobi.rentanix.TunnyBrowser";
	public static final String CLASS_NAME = PACKAGE_NAME + ".BrowserActivity";
	
	private Button mDownloadButton;
	
	//if_change_button来记录是否已经安装了海豚
	private static boolean	if_change_button;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
        //判断是否海豚已经安装，默认没有安装
		if_change_button = false;
		
		if (!isTunnyBrowserInstalled()){
			if_change_button = CHANGE_BUTTON_NO;			//apk版本小于21，所以显示下载按钮
		}else{
			if_change_button = CHANGE_BUTTON_YES;           //apk版本大于21,所以显示勾成按钮
		}
        // Window features must be requested before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.vieweracitivy);
        
        MenuHelper.setMenuTheme(this,R.style.IconMenu,R.style.ExpandedMenu); 
        
        mDownloadButton = (Button) findViewById(R.id.downloadButton);
		if (if_change_button){
		    mDownloadButton.setText(R.string.done);
		}else {
			mDownloadButton.setText(R.string.download_button);
		}
        mDownloadButton.setOnClickListener(this);
    }
	
	public void onClick(View v) {
		// Compares by reference; this activity is registered only as the download button's
		// listener.
		if(mDownloadButton == v) {
			if (if_change_button) {
				finish();
			}else{
			    downloadTunnyBrowser();
			}
		}
	}

	protected void downloadTunnyBrowser() {
		// With no app to handle the market: URI, startActivity throws, and the catch shows a toast
		// instead of crashing.
		try {
		    Intent intent = new Intent(Intent.ACTION_VIEW);
		    intent.setData(Uri.parse("market://search?q=pname:" + PACKAGE_NAME));
		    startActivity(intent);
		} catch (Exception e) {
		    Toast.makeText(this, "Market application donot installed", Toast.LENGTH_LONG).show();
		}
		
	}	
	
	//添加Tunny浏览器是否已经被安装的功能
	private boolean isTunnyBrowserInstalled(){
			
			boolean flag = false;
		    PackageManager pm;
		    PackageInfo info;

		    // Get PackageManager
		    pm = this.getPackageManager();

		    try {
				info = pm.getPackageInfo(PACKAGE_NAME, 0); 
				
				// Version code 20 gives false, so the download text is shown; 21 or higher gives
				// the done button.
				if (info.versionCode >= 21)
				{
					flag = true;
				}
			
		    } catch (PackageManager.NameNotFoundException e) {
			// There is no Dolphin browser in this device
			    flag = false;
		    }	
		   
		    return flag;
		
	}

}
