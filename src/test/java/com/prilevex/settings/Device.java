/*
 * Static helpers that the Robolectric tests import. Through shadows they set device state:
 * installed packages, the active network's transports and the write-settings app op. They also
 * read the screen back: an image view's drawable resource, the next started activity, and the
 * dialogs that are showing along with their warning text. Everything works on the single test
 * Application, and the dialog lookups search newest first, so a test reaches the dialog it opened
 * most recently.
 */
package com.prilevex.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The device state that the tests set, and what they read back from the screen.
 */
final class Device {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers package info only, with no activities or intent filters.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Online through Wi-Fi, or with no transport at all. */
    static void online(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (connected) {
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    static void canWriteSettings(boolean allowed) {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // The mode is stored for this process's uid and the app's package; MODE_ERRORED denies the
        // op.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app().getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    static int iconOf(View view) {
        // Gives the resource id the image's drawable was created from; the view must be an
        // ImageView holding a resource drawable.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static Intent nextStartedActivity() {
        // Each call takes the next intent from the queue of started activities, so a second call
        // with no new start returns null.
        return shadowOf(app()).getNextStartedActivity();
    }

    static void idle() {
        // Runs the work already due on the main looper without moving the clock forward.
        ShadowLooper.idleMainLooper();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The newest dialog still showing that holds the view, or null; spinners hold none. */
    static Dialog showingDialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walking backward, the first match is the most recently shown dialog; dismissed ones fail
        // isShowing and are passed over.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    static String dialogMessage() {
        Dialog dialog = showingDialogWith(R.id.warning_text);
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.warning_text)).getText().toString();
    }

    static void clickInDialog(int id) {
        // Throws NullPointerException when no showing dialog holds the view, which fails the
        // calling test.
        showingDialogWith(id).findViewById(id).performClick();
    }

    /** A finger down and up on the view, as the touch-driven screens take a tap. */
    static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
