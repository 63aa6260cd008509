/*
 * Reads and flips the default Bluetooth adapter's enabled state, fetching the adapter afresh on
 * every call instead of keeping it.
 */
package com.prilevex.settings.helpers;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public class BluetoothHelper {

    /**
     * A device without a Bluetooth adapter reads as disabled.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void toggleBluetooth(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no adapter has nothing to switch, so the call returns without any effect.
        if (adapter == null) {
            return;
        }
        if (adapter.isEnabled()) {
            adapter.disable();
        } else {
            adapter.enable();
        }
    }
}
