/*
 * Reads and flips the system auto-rotation setting stored as ACCELEROMETER_ROTATION, where 1 means
 * on and any other value, or a missing one, reads as off.
 */
package com.prilevex.settings.helpers;

import android.content.Context;
import android.provider.Settings;

/**
 * Writing the rotation setting needs the WRITE_SETTINGS permission.
 */
public class RotationHelper {

    public static boolean isAutoRotationEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static void toggleAutoRotation(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
                isAutoRotationEnabled(context) ? 0 : 1);
    }
}
