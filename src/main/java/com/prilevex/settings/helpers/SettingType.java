/*
 * Lists nine setting kinds as plain constants carrying no data or behavior.
 */
package com.prilevex.settings.helpers;

public enum SettingType
{
    WIFI,
    DATA_CONNECTION,
    BLUETOOTH,
    GPS,
    SCREEN_ROTATION,
    AIRPLANE,
    MUTE,
    SETTINGS_APP,
    BATTERY_SUMMARY,
}
