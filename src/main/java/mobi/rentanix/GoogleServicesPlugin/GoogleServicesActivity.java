/*
 * Shows a fixed set of web services as a reorderable list and opens the chosen one's URL in an
 * external browser activity. onCreate first checks that the browser package is installed at a
 * minimum version; if it is not, ViewerActivity is shown and this activity finishes, so init only
 * runs when the browser exists. init loads the saved order into the shared static sServicesOrder,
 * which maps each list position to an index into the parallel arrays APP_NAMES, APP_URLS and
 * APP_ICONS. The adapter reads that mapping to draw rows, clicks read it to pick a URL, and
 * dropItem rewrites it and saves it through ConfigManager.
 */
package mobi.rentanix.GoogleServicesPlugin;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.rentanix.GoogleServicesPlugin.util.ConfigManager;
import mobi.rentanix.GoogleServicesPlugin.util.MenuHelper;

public class GoogleServicesActivity extends ListActivity {
	
	public static final String PACKAGE_NAME = "mobi.rentanix.TunnyBrowser";
	private static final String PACKAGE_NAME_TUNNY = "mobi.rentanix.TunnyBrowser";
	private static final String CLASS_NAME_TUNNY = "mobi.rentanix.TunnyBrowser.BrowserActivity";
	
	/**
	 * The adapter reports this count and indexes the arrays below with it, so it must equal the
	 * length of sServicesOrder and of each parallel array.
	 */
	public static final int MAX_LIST_LENGTH = 22;
	private DraggableListView mListView;
	private MyAdapter mAdapter;
	private ConfigManager mConfigManager;
	/**
	 * Identity order by default, so position i shows service i until init replaces it with the
	 * stored order.
	 */
	public static int[] sServicesOrder = new int[]{0, 1, 2, 3, 4, 5, 6, 7,
			8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21};
	/**
	 * Parallel to APP_URLS and APP_ICONS: one index names the same service in all three arrays.
	 */
	public static final String[] APP_NAMES = new String[] {
		  	"Search", "Gmail", "Maps", "Talk", "News",
		  	"iGoogle", "Photos", "YouTube", "Calendar", "Google voice",
		  	"Reader", "Earth", "Book Search", "GOOG-411", "Docs",
		  	"Notebook", "Blogger", "Tasks", "Google bookmark", "Google image search",
		  	"Google catalogs", "Google labs"
	};	
	public static final String[] APP_URLS = new String[]{"http://www.google.com",
		"https://mail.google.com", "http://m.google.com/maps?hl=en&dc=gorganic",
	    "http://m.google.com/talk?hl=en&dc=gorganic", "http://news.google.com",
	    "http://www.google.com/m/ig", "http://picasaweb.google.com/m",
	    "http://www.youtube.com", "http://www.google.com/calendar",
	    "https://www.google.com/voice", "http://reader.google.com", 
	    "http://m.google.com/maps?hl=en&dc=gorganic", 
	    "http://books.google.com/m", 
	   	"http://m.google.com/goog411?hl=en&dc=gorganic", 
	   	"http://docs.google.com/m",
	    "http://www.google.com/notebook/m",
	    "http://go.blogger.com", 
	   	"http://mail.google.com/tasks/", 
	   	"http://www.google.com/bookmarks",
		"http://www.google.com/imghp?hl=en", 
		"http://www.googleguide.com/catalogs.html",
		"http://www.googlelabs.com/"};
	
	public static final int[] APP_ICONS = new int[]{ R.drawable.search, R.drawable.mail, R.drawable.maps,
			R.drawable.talk, R.drawable.news, R.drawable.igoogle, R.drawable.photos, R.drawable.youtube,
			R.drawable.calender, R.drawable.googlevoice, R.drawable.reader, R.drawable.earth, R.drawable.books,
			R.drawable.goog411, R.drawable.docs, R.drawable.notebook, R.drawable.blogger, R.drawable.tasks,
			R.drawable.googlebookmark, R.drawable.googleimage, R.drawable.googlecatalogs, R.drawable.googlelabs
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The process is killed only when the list itself is closed: not on a configuration change,
		// nor when onCreate finished this activity to show ViewerActivity.
		if (isFinishing() && mListView != null)
			android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// The list is only built when the browser is present, because every click sends its URL to
		// that browser's activity.
		if(isTunnyBrowserInstalled())
			init();
		else
		{
			Intent aboutintent = new Intent(this, ViewerActivity.class);
			startActivity(aboutintent);
			finish();
		}
	}
	
	private void init() {
		this.setTitle(R.string.google_services_page_title);
		setContentView(R.layout.main_new);
		
		MenuHelper.setMenuTheme(this, R.style.IconMenu,
				R.style.ExpandedMenu);
		mConfigManager = ConfigManager.getInstance(this);
		// Loaded before the adapter is attached, so the first rows drawn already use the saved
		// order.
		sServicesOrder = mConfigManager.getServicesOrder();
		mListView = ((DraggableListView) getListView());
		mListView.setFastScrollEnabled(false);
        mListView.setDropListener(new DraggableListView.DropListener() {
            public void drop(int from, int to) {
            	dropItem(from, to);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is mapped through the current order to get the service
                // index, so clicks follow any reordering.
                int service_id = sServicesOrder[position];
				Intent intent = new Intent();
				// The explicit class name sends the intent straight to the browser's activity
				// instead of letting the system choose a handler.
				intent.setClassName(PACKAGE_NAME, CLASS_NAME_TUNNY);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(APP_URLS[service_id]));
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
			}
        	
        });
        mListView.setDragViewId(R.id.img_drop);      
        mListView.setRemoveMode(DraggableListView.RemoveMode.NONE);

		// Created after sServicesOrder is loaded, since getView reads the static array on every
		// row.
		mAdapter = new MyAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Moves the entry at from to to by swapping neighbours one step at a time, shifting the
	 * entries in between by one place. Example: from=1, to=4 gives increment 1 and three swaps
	 * (1↔2, 2↔3, 3↔4), so the item at 1 ends at 4 and items 2–4 move up one place. When from
	 * equals to, move_times is 0 and nothing is swapped, but the order is still saved.
	 */
	void dropItem(int from, int to) {

		int delta = to-from;
		int move_times = 0;
		int increment = 0;
		if(delta > 0)
		{
			move_times = to-from;
			increment = 1;
		}
		else
		{
			move_times = from-to;
			increment = -1;
		}
		
		int tmp_position = from;
		int tmp;
		for(int i = 0; i< move_times; ++i)
		{
			if(to != tmp_position)
			{
				tmp = sServicesOrder[tmp_position];
				sServicesOrder[tmp_position] = sServicesOrder[tmp_position+increment];
				sServicesOrder[tmp_position+increment] = tmp;
				tmp_position += increment;
			}
		}
		
		// The list is refreshed first so rows redraw from the new mapping, then the same array is
		// written out to persist it.
		mAdapter.notifyDataSetChanged();
		mConfigManager.writeServicesOrder(sServicesOrder);

	}

	private boolean isTunnyBrowserInstalled()
	{
		PackageInfo packageInfo;
		PackageManager packageManager = getPackageManager();
		try{
			packageInfo = packageManager.getPackageInfo(PACKAGE_NAME, 0);  
			// Any versionCode below 21 counts as not installed, and so does a missing package
			// through the caught exception; both paths lead onCreate to ViewerActivity.
			if(packageInfo.versionCode >= 21)
				return true;
			else
				return false;
		}catch(PackageManager.NameNotFoundException e){
			return false;
		}
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.desktopmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Both menu entries only open another activity; the call to super still runs afterward for
		// every item.
		case R.id.menu_settings:
			Intent intent = new Intent(this, DisplayActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_about:
			Intent aboutintent = new Intent(this, ViewerActivity.class);
			startActivity(aboutintent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Every row is drawn through sServicesOrder, so the adapter shows the order as it stands after
	 * each drop without keeping any list of its own.
	 */
	final class MyAdapter extends BaseAdapter {
		
        private final LayoutInflater mInflater;
        private final Context mContext;

		private MyAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			return MAX_LIST_LENGTH;
		}

		public Object getItem(int position) {
			return APP_URLS[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
	        // A recycled row is reused as is; its icon and text are always overwritten below, so
	        // stale content from an earlier position never shows.
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.edit_list_item, null);
	        }
	        ImageView img_service = (ImageView) convertView.findViewById(R.id.img_service);
	        TextView txt_service = (TextView) convertView.findViewById(R.id.txt_service);
	        int service_id = sServicesOrder[position];
	        img_service.setImageDrawable(mContext.getResources().getDrawable(
	                APP_ICONS[service_id]));
	        txt_service.setText(APP_NAMES[service_id]);

	        return convertView;
		}

	}

}
