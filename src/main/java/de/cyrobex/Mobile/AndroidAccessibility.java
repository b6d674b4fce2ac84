/*
 * Reads the user's accessibility settings for the Qt activity: text size scale, high-contrast text
 * and the transition animation scale. Each static method reads its value fresh from system
 * settings or the accessibility service and keeps no state. When a setting is missing it falls
 * back to a neutral value, 1 for the scales and false for contrast.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import java.lang.reflect.Method;

public class AndroidAccessibility
{

    public static float fontScale(Activity qtActivity)
    {
        // The default of 1 means normal size when the key is unset; a value of 1.3 asks for text
        // 30% larger.
        return Settings.System.getFloat(qtActivity.getContentResolver(), Settings.System.FONT_SCALE, 1);
    } // fontScale()

    @SuppressWarnings({"unchecked"})
    public static boolean contrastText(Activity qtActivity)
    {
        boolean highContrastText = false;
        final AccessibilityManager am = (AccessibilityManager)(qtActivity.getSystemService(Context.ACCESSIBILITY_SERVICE));

        try
        {
            // the method is not public API, so it is looked up by reflection
            Class amClass = Class.forName("android.view.accessibility.AccessibilityManager");

            // If the lookup or the call throws, the empty catch leaves highContrastText at false.
            Method isHighTextContrastEnabled = amClass.getMethod("isHighTextContrastEnabled");
            highContrastText = (Boolean)(isHighTextContrastEnabled.invoke(am));
        }
        catch (Exception e)
        {
        }

        return highContrastText;
    } // contrastText()

    public static float animationScale(Activity qtActivity)
    {
        // From API 17 the setting is kept in Settings.Global, and older releases read it from
        // Settings.System. A result of 0 means transition animations are turned off.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            return Settings.Global.getFloat(qtActivity.getContentResolver(), Settings.Global.TRANSITION_ANIMATION_SCALE, 1);
        else
            return Settings.System.getFloat(qtActivity.getContentResolver(), Settings.System.TRANSITION_ANIMATION_SCALE, 1);
    } // animationScale()

} // class AndroidAccessibility
