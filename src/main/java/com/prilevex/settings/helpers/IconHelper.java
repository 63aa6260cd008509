/*
 * Maps each IconType to a drawable for a toggle's on and off looks. Disabled states use the white
 * set, while enabled states pick a color from an orientation code, with MENU and EXIT following
 * their own rule. setIcon instead loads a Drawable directly, choosing between the white set and
 * the yellow/blue set. Each switch has a case for all thirteen constants, and a null type throws
 * NullPointerException at the switch.
 */
package com.prilevex.settings.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.prilevex.settings.R;

public class IconHelper {

    /**
     * Within this class the constants serve only as switch keys, so their declaration order does
     * not affect any result here.
     */
    public enum IconType {
        WIRELESS,
        NETWORK,
        BLUETOOTH,
        GPS,
        ROTATION,
        AIRPLANE,
        VOLUME_MUTE,
        MENU,
        EXIT, VOLUME_UP, VOLUME_DOWN, BRIGHTNESS_UP, BRIGHTNESS_DOWN,
    }

    /**
     * Returns a resource id rather than a Drawable, and the orientation code matters only when
     * enabled is true. For example, (GPS, true, 0) gives green_gps, (GPS, true, 1) gives
     * yellow_gps, and (GPS, false, any value) gives white_gps.
     */
    public static int getIconRes(IconType type, boolean enabled, int orientation) {
        if (enabled) {
            return getActiveIconRes(type, orientation);
        }

        return getInactiveIconRes(type);
    }

    /**
     * Unlike getIconRes, this ignores orientation. Enabled MENU and EXIT come out blue, and every
     * other enabled type comes out yellow.
     */
    public static void setIcon(ImageView imageView, IconType type, Context context, boolean enabled) {
        Drawable icon = enabled ? getYellowIcon(type, context) : getWhiteIcon(type, context);
        imageView.setImageDrawable(icon);
    }

    /**
     * The result depends only on the type; every disabled icon comes from the white set.
     */
    private static int getInactiveIconRes(IconType type) {
        switch (type) {
            case WIRELESS: {

                return R.drawable.white_wireless;
            }
            case NETWORK: {

                return R.drawable.white_network;
            }
            case BLUETOOTH: {

                return R.drawable.white_bluetooth;
            }
            case GPS: {

                return R.drawable.white_gps;
            }
            case ROTATION: {

                return R.drawable.white_rotation;
            }
            case AIRPLANE: {

                return R.drawable.white_airplane;
            }
            case VOLUME_UP:{

                return R.drawable.white_volumeup;
            }
            case VOLUME_DOWN:{

                return R.drawable.white_volumedown;
            }
            case VOLUME_MUTE: {

                return R.drawable.white_mute;
            }
            case BRIGHTNESS_UP:{

                return R.drawable.white_brightnessup;
            }
            case BRIGHTNESS_DOWN:{

                return R.drawable.white_brightnessdown;
            }
            case MENU:{
                return R.drawable.white_activitymenu;
            }
            case EXIT:{
                return R.drawable.white_exit;
            }
        }

        // This is reached only if a constant lacks a case, and -1 then stands for no icon.
        return -1;
    }

    /**
     * Orientation 0 selects the green set, and any other value selects the yellow set.
     */
    private static int getActiveIconRes(IconType type, int orientation) {
        switch (type) {
            case WIRELESS: {

                return orientation == 0 ? R.drawable.green_wireless : R.drawable.yellow_wireless;
            }
            case NETWORK: {

                return orientation == 0 ? R.drawable.green_network : R.drawable.yellow_network;
            }
            case BLUETOOTH: {

                return orientation == 0 ? R.drawable.green_bluetooth : R.drawable.yellow_bluetooth;
            }
            case GPS: {

                return orientation == 0 ? R.drawable.green_gps : R.drawable.yellow_gps;
            }
            case ROTATION: {

                return orientation == 0 ? R.drawable.green_rotation : R.drawable.yellow_rotation;
            }
            case AIRPLANE: {

                return orientation == 0 ? R.drawable.green_airplane : R.drawable.yellow_airplane;
            }
            case VOLUME_UP:{
                return orientation == 0 ? R.drawable.green_volumeup : R.drawable.yellow_volumeup;
            }
            case VOLUME_DOWN:{
                return orientation == 0 ? R.drawable.green_volumedown : R.drawable.yellow_volumedown;
            }
            case VOLUME_MUTE: {

                return orientation == 0 ? R.drawable.green_mute : R.drawable.yellow_mute;
            }
            case BRIGHTNESS_UP:{
                    return orientation == 0 ? R.drawable.green_brightnessup : R.drawable.yellow_brightnessup;
            }
            case BRIGHTNESS_DOWN:{
                return orientation == 0 ? R.drawable.green_brightnessdown : R.drawable.yellow_brightnessdown;
            }
            case MENU:{
                // MENU and EXIT test orientation != 1 instead, so 0 and values such as 2 give
                // green, and only exactly 1 gives blue. For example, orientation 2 yields
                // yellow_wireless but green_activitymenu.
                return orientation != 1 ? R.drawable.green_activitymenu : R.drawable.blue_activitymenu;
            }
            case EXIT:{
                return orientation != 1 ? R.drawable.green_exit : R.drawable.blue_exit;
            }
        }

        return -1;
    }

    /**
     * Resolves the same white ids as getInactiveIconRes but returns a Drawable loaded through the
     * context's resources.
     */
    public static Drawable getWhiteIcon(IconType image, Context context) {
        switch (image) {
            case WIRELESS:{
                return context.getResources().getDrawable(R.drawable.white_wireless);
            }
            case NETWORK:{
                return context.getResources().getDrawable(R.drawable.white_network);
            }
            case BLUETOOTH:{
                return context.getResources().getDrawable(R.drawable.white_bluetooth);
            }
            case GPS:{
                return context.getResources().getDrawable(R.drawable.white_gps);
            }
            case ROTATION:{
                return context.getResources().getDrawable(R.drawable.white_rotation);
            }
            case AIRPLANE:{
                return context.getResources().getDrawable(R.drawable.white_airplane);
            }
            case VOLUME_UP:{
                return context.getResources().getDrawable(R.drawable.white_volumeup);
            }
            case VOLUME_DOWN:{
                return context.getResources().getDrawable(R.drawable.white_volumedown);
            }
            case VOLUME_MUTE:{
                return context.getResources().getDrawable(R.drawable.white_mute);
            }
            case BRIGHTNESS_UP:{
                return context.getResources().getDrawable(R.drawable.white_brightnessup);
            }
            case BRIGHTNESS_DOWN:{
                return context.getResources().getDrawable(R.drawable.white_brightnessdown);
            }
            case MENU:{
                return context.getResources().getDrawable(R.drawable.white_activitymenu);
            }
            case EXIT:{
                return context.getResources().getDrawable(R.drawable.white_exit);
            }
        }

        // A null result makes setIcon clear the ImageView's image.
        return null;
    }

    /**
     * Returns the same images that getActiveIconRes picks for orientation 1: yellow for most types
     * and blue for MENU and EXIT.
     */
    public static Drawable getYellowIcon(IconType image, Context context) {
        switch (image) {
            case WIRELESS:{
                return context.getResources().getDrawable(R.drawable.yellow_wireless);
            }
            case NETWORK:{
                return context.getResources().getDrawable(R.drawable.yellow_network);
            }
            case BLUETOOTH:{
                return context.getResources().getDrawable(R.drawable.yellow_bluetooth);
            }
            case GPS:{
                return context.getResources().getDrawable(R.drawable.yellow_gps);
            }
            case ROTATION:{
                return context.getResources().getDrawable(R.drawable.yellow_rotation);
            }
            case AIRPLANE:{
                return context.getResources().getDrawable(R.drawable.yellow_airplane);
            }
            case VOLUME_UP:{
                return context.getResources().getDrawable(R.drawable.yellow_volumeup);
            }
            case VOLUME_DOWN:{
                return context.getResources().getDrawable(R.drawable.yellow_volumedown);
            }
            case VOLUME_MUTE:{
                return context.getResources().getDrawable(R.drawable.yellow_mute);
            }
            case BRIGHTNESS_UP:{
                return context.getResources().getDrawable(R.drawable.yellow_brightnessup);
            }
            case BRIGHTNESS_DOWN:{
                return context.getResources().getDrawable(R.drawable.yellow_brightnessdown);
            }
            case MENU:{
                return context.getResources().getDrawable(R.drawable.blue_activitymenu);
            }
            case EXIT:{
                return context.getResources().getDrawable(R.drawable.blue_exit);
            }
        }

        // As with getWhiteIcon, null is the no-icon result, and setIcon would then clear the
        // image.
        return null;
    }
}
