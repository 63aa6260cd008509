/*
 * Steps the screen brightness up or down by a fixed amount. Each step forces manual brightness
 * mode, reads the current system value and clamps the new one to 1..255. It then writes the value
 * back to system settings and mirrors it on the current window as a 0..1 fraction. The context
 * passed to either step method must be an Activity, because it is cast to reach the window.
 */
package com.prilevex.settings.helpers;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessHelper {



    /**
     * Levels are on the 0..255 system scale. The floor of 1 keeps a decrease from ever writing 0.
     */
    private static int
            maxBrightness = 255,
            minBrightness = 1,
            brightnessStep = 3;



    public static void decreaseBrightness(Context context){
        Settings.System.putInt( context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

        int oldBrightness = getBrightness(context);
        int newBrightness = oldBrightness - brightnessStep;

        if(newBrightness < minBrightness){
            newBrightness = minBrightness;
        }

        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,  newBrightness);
        Window mywindow = ((Activity) context).getWindow();
        WindowManager.LayoutParams layoutParams = mywindow.getAttributes();
        // Float division maps the raw level to the window's 0..1 range; for example, 128/255 is
        // about 0.50.
        layoutParams.screenBrightness = ((float) newBrightness/maxBrightness);
        mywindow.setAttributes(layoutParams);

    }


    public static void increaseBrightness(Context context){
        Settings.System.putInt( context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

        int oldBrightness = getBrightness(context);
        int newBrightness = oldBrightness + brightnessStep;

        if(newBrightness > maxBrightness){
            newBrightness = maxBrightness;
        }

        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,  newBrightness);
        Window mywindow = ((Activity) context).getWindow();
        WindowManager.LayoutParams layoutParams = mywindow.getAttributes();
        layoutParams.screenBrightness = ((float) newBrightness/maxBrightness);
        mywindow.setAttributes(layoutParams);
    }



    //get brightness level
    private static int getBrightness(Context context){
        // Returns 0 when the setting is missing, so a following increase writes 3.
        int result = 0;
        try {
            result = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getBrightnessPercent(Context context){
        // Integer math truncates. For example, a level of 128 gives 12800/255 = 50 percent.
        return String.valueOf(getBrightness(context) * 100 / maxBrightness);
    }


}
