/*
 * The @Test annotation only lets JUnit's Robolectric runner start the app; nothing is asserted, so
 * any failure shows up as an exception. The launcher activity is found by querying the package
 * manager rather than by naming a class, then built, resumed and given six seconds of main-looper
 * time before anything is read. Native graphics mode is what lets the decor view draw real pixels
 * into the bitmap.
 */
package com.prilevex.settings;

import static com.prilevex.settings.Device.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric as a launcher would: the application, then the activity that
 * the manifest names for MAIN/LAUNCHER. Prints what the main screen shows and draws it into
 * target/main-screen.png. Not a test: the README runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The six toggle buttons whose current icon is printed, in print order.
     */
    private static final int[] TOGGLES = {R.id.button_wireless, R.id.button_network, R.id.button_bluetooth,
            R.id.button_gps, R.id.button_rotation, R.id.button_airplane};

    @Test
    public void start() throws Exception {
        // The host's part: a device with Play services, and the manifest's provider created.
        installPackage("com.google.android.gms");
        // Creates the androidx startup provider, which runs the initializers the manifest lists,
        // before any activity starts.
        Robolectric.setupContentProvider(InitializationProvider.class);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // get(0) takes the first match and throws if the manifest names no launcher activity for
        // this package.
        ResolveInfo info = app().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> main = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main).setup().get();
        // Runs everything posted to the main looper within six seconds of fake time, so later
        // answers have landed before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        System.out.println("Started " + app().getClass().getName() + " and " + main.getName());
        for (int id : TOGGLES) {
            ImageView toggle = activity.findViewById(id);
            // The shadow reports 0 when the drawable was not created from a resource id, which is
            // printed as no state shown.
            int icon = shadowOf(toggle.getDrawable()).getCreatedFromResId();
            System.out.println(app().getResources().getResourceEntryName(id) + ": "
                    + (icon == 0 ? "no state shown" : app().getResources().getResourceEntryName(icon)));
        }
        System.out.println("version: " + ((TextView) activity.findViewById(R.id.versionText)).getText());

        View screen = activity.getWindow().getDecorView();
        // The decor view has its laid-out size after setup; createBitmap throws if either side is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot open.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn into target/main-screen.png");
    }
}
