package com.prilevex.settings.menudrawer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prilevex.settings.AboutActivity;
import com.prilevex.settings.R;
import com.prilevex.settings.SettingsActivity;

/**
 * The side menu of the main screen: a hidden panel in main_activity's layout whose entries open
 * the screens that have no other way in.
 */
public class MenuDrawerHelper {

    private static View menu;

    public static void init(final Activity activity) {
        menu = activity.findViewById(R.id.side_menu);
        activity.findViewById(R.id.menu_settings).setOnClickListener(v -> openScreen(activity, SettingsActivity.class));
        activity.findViewById(R.id.menu_about).setOnClickListener(v -> openScreen(activity, AboutActivity.class));
    }

    private static void openScreen(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
        activity.overridePendingTransition(R.anim.animation_in_down_right, R.anim.animation_nothing);
    }

    public static boolean isMenuOpen() {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    public static void toggleMenu() {
        menu.setVisibility(isMenuOpen() ? View.GONE : View.VISIBLE);
    }
}
