/*
 * Loads and saves a 22-entry int ordering of service slots in a private SharedPreferences file,
 * storing one int per slot under the slot index as a string key. The constructor starts from
 * identity defaults and overlays stored values, and writeServicesOrder persists a new array and
 * swaps it in.
 */
package mobi.rentanix.GoogleServicesPlugin.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigManager {
    private static final String SERVICE_PREF_FILE = "services_order";
    private static final int MAX_LIST_LENGTH = 22;
    
    private static ConfigManager sInstance;
    private final SharedPreferences mPrefs;
    private int[] mServicesOrder = new int[MAX_LIST_LENGTH];
    
    public ConfigManager(Context context) {
        // default order: every slot holds its own index
        for (int i = 0; i < MAX_LIST_LENGTH; i++) {
            mServicesOrder[i] = i;
        }
        
        mPrefs = context.getSharedPreferences(SERVICE_PREF_FILE, Context.MODE_PRIVATE);
        for (int i = 0; i < mServicesOrder.length; i++) {
            final String key = String.valueOf(i);
            // A missing key keeps the default, so with nothing stored slot 5 holds 5.
            mServicesOrder[i] = mPrefs.getInt(key, i);
        }
    }
    
    public static ConfigManager getInstance(Context context) {
        // Each call builds a new instance and rereads the preferences; the static field keeps only
        // the latest.
        sInstance = new ConfigManager(context);
        return sInstance;
    }

    public int[] getServicesOrder() {
        return mServicesOrder;
    }
    
    public void writeServicesOrder(int[] order) {
        final SharedPreferences.Editor editor = mPrefs.edit();
        // Exactly 22 entries are written whatever the length of order, so a shorter array throws
        // before commit. The passed array itself, not a copy, becomes the cached order.
        for (int i = 0; i < MAX_LIST_LENGTH; i++) {
            final String key = String.valueOf(i);
            editor.putInt(key, order[i]);
        }
        editor.commit();
        mServicesOrder = order;
    }
}
