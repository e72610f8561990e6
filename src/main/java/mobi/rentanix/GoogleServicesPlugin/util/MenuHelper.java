/*
 * Reflectively overwrites the icon and expanded entries of the static theme-resource int array
 * held by the platform's internal MenuBuilder, which is indexed by the TYPE_ constants.
 */
package mobi.rentanix.GoogleServicesPlugin.util;

import android.content.Context;

import java.lang.reflect.Field;

public class MenuHelper {
    public static final int TYPE_ICON = 0;
    public static final int TYPE_EXPANDED = 1;
    public static final int TYPE_DIALOG = 2;
    
    private static Field sThemeResForTypeField;
    static {
        try {
            Class<?> cls = Class.forName("com.android.internal.view.menu.MenuBuilder");
            sThemeResForTypeField = cls.getDeclaredField("THEME_RES_FOR_TYPE");
            // If this lookup fails, the field stays null and setMenuTheme only logs the resulting
            // exception.
            sThemeResForTypeField.setAccessible(true);
        } catch (Exception e) {}
    }
    
    public static void setMenuTheme(Context context, int iconTheme, int expandTheme) {
        try {
            int[] array = (int[])sThemeResForTypeField.get(null);
            array[TYPE_ICON] = iconTheme;
            array[TYPE_EXPANDED] = expandTheme;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
