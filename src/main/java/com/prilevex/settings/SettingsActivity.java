/*
 * Lets the user raise or lower volume through RingerHelper and screen brightness through
 * BrightnessHelper with press-and-release icons, and shows each level as a percentage. Every level
 * read or change first goes through checkWritePermission. On API 23 and above without
 * system-settings write access, that check shows a permission dialog whose Yes button opens the
 * app's write-settings page. Each resume shows a spinner, then after resumeDelay milliseconds
 * refreshes both percentages and hides it, using the handler that onDestroy clears. From API 26
 * the volume views are hidden while their listeners stay attached.
 */
package com.prilevex.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevex.settings.dialog.CustomDialog;
import com.prilevex.settings.dialog.SpinnerDialog;
import com.prilevex.settings.helpers.BrightnessHelper;
import com.prilevex.settings.helpers.RingerHelper;

public class SettingsActivity extends Activity implements View.OnTouchListener {

    /**
     * Delay in milliseconds, 2000 being two seconds, between onResume showing the spinner and the
     * level refresh that hides it.
     */
    private static int resumeDelay = 2000;

    private ImageView volumeUpButton;
    private ImageView volumeDownButton;
    private ImageView brightnessUpButton;
    private ImageView brightnessDownButton;
    private ImageView backButton;
    private TextView volumePercentText;
    private TextView brightnessPercentText;
    /**
     * Created lazily by showProgress; null means no spinner window exists, and dismissProgress
     * returns it to that state.
     */
    private SpinnerDialog progressDialog = null;
    private CustomDialog permissionDialog;
    private Handler handler;

    /**
     * Dismisses and drops the spinner so a later showProgress builds a fresh one; does nothing
     * when none exists.
     */
    private void dismissProgress() {
        if( progressDialog != null ) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void initViews() {
        volumePercentText = findViewById(R.id.text_volumepercent);
        brightnessPercentText = findViewById(R.id.text_brightnesspercent);
        volumeUpButton = findViewById(R.id.button_volumeup);
        volumeDownButton = findViewById(R.id.button_volumedown);
        brightnessUpButton = findViewById(R.id.button_brightnessup);
        brightnessDownButton = findViewById(R.id.button_brightnessdown);
        backButton = findViewById(R.id.button_back);

        volumeUpButton.setOnTouchListener( this );
        volumeDownButton.setOnTouchListener( this );
        brightnessUpButton.setOnTouchListener( this );
        brightnessDownButton.setOnTouchListener( this );
        backButton.setOnTouchListener( this );

        // From Android 8.0 (API 26) the volume row is hidden, and hidden views receive no touches,
        // so their listeners are never reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            volumeUpButton.setVisibility( View.GONE );
            volumeDownButton.setVisibility( View.GONE );
            volumePercentText.setVisibility( View.GONE );
        }

        // Created on the main thread here, so the delayed runnable posted in onResume runs on the
        // UI thread.
        handler = new Handler();

        // Yes/No dialog; the rate button is hidden so only Yes and No are offered.
        permissionDialog = new CustomDialog(this,true);
        permissionDialog.setTitle(getResources().getString(R.string.title_permission));
        permissionDialog.rateButton.setVisibility(View.GONE);
        permissionDialog.setLayoutBackground(getResources().getDrawable(R.drawable.border_blue_dialog));
        permissionDialog.setYesNoBackground(getResources().getDrawable(R.drawable.border_dialog));
        permissionDialog.yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismissIf(true);
                try {
                    // Points the intent at package:<this package> to open this app's own
                    // write-settings page; if no activity handles that action, the catch falls
                    // back to the general settings screen.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    openSettings();
                }
            }
        });

        permissionDialog.noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismissIf(true);
            }
        });

        // Reads levels immediately; without permission this shows the permission dialog instead
        // and leaves the text fields as laid out.
        updateLevels();
    }

    /**
     * Returns true below API 23, where no runtime check is made, or when Settings.System.canWrite
     * reports access. Otherwise it shows the permission dialog as a side effect and returns false,
     * so every refused caller also raises the dialog.
     */
    private boolean checkWritePermission() {
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this)) {
            return true;
        } else {
            permissionDialog.showWarning( new StringBuilder( getResources().getString(R.string.message_write_permission_require) ));
        }

        return false;
    }

    /**
     * Fallback when the per-app write-settings page cannot be opened; opens the top-level system
     * settings with custom enter and exit animations.
     */
    private void openSettings() {
        startActivity(new Intent(Settings.ACTION_SETTINGS));
        overridePendingTransition(R.anim.animation_in_down_right, R.anim.animation_nothing);
    }

    /**
     * Shows each level as the percent sign followed by the helper's value, so a value of 40
     * becomes "%40". When access is missing it changes nothing beyond the dialog that
     * checkWritePermission shows.
     */
    private void updateLevels() {
        if( !checkWritePermission() ) {
            return;
        }

        volumePercentText.setText("%" + RingerHelper.getVolumePercent(this));
        brightnessPercentText.setText("%" + BrightnessHelper.getBrightnessPercent(this));
    }

    /**
     * Builds the spinner on first use, then toggles it with show and hide and keeps the instance
     * until dismissProgress.
     */
    private void showProgress(boolean visible) {
        if( progressDialog == null ) {
            progressDialog = new SpinnerDialog(this, R.drawable.blue_progress);
        }

        if( visible ) {
            progressDialog.show();
        } else {
            progressDialog.hide();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.settings_activity);

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so that the spinner window does not outlive the activity, and
        // a pending level read is dropped so that it never runs on the destroyed screen.
        handler.removeCallbacksAndMessages(null);
        dismissProgress();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The spinner stays up until the posted runnable runs resumeDelay later. Resuming again
        // within that time posts a second refresh, and each refresh hides the spinner.
        showProgress(true);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refreshes percentages before hiding the spinner, so levels or permission changed
                // while the screen was away are reflected on return.
                updateLevels();
                showProgress(false);
            }
        }, resumeDelay);

        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The back icon is handled before the permission check, so leaving works even without
        // write access: press shows the green icon, and release restores the white one and
        // finishes with a slide transition.
        if( event.getAction() == MotionEvent.ACTION_DOWN ) {
            if( v.getId() == R.id.button_back ) {
                backButton.setImageDrawable(getResources().getDrawable(R.drawable.green_back));
                return true;
            }
        } else if( event.getAction() == MotionEvent.ACTION_UP ) {
            if( v.getId() == R.id.button_back ) {
                backButton.setImageDrawable(getResources().getDrawable(R.drawable.white_back));
                finish();
                overridePendingTransition(R.anim.side_navigation_in_from_left, R.anim.side_navigation_out_to_right);
                return true;
            }
        }

        // Reached by every event on the level icons and by back-icon events other than press and
        // release; without access the event is consumed and the dialog is shown.
        if( !checkWritePermission() ) {
            return true;
        }

        // Press only swaps in the yellow icon; the level changes on release, so each tap changes
        // it once.
        if( event.getAction() == MotionEvent.ACTION_DOWN ) {
            switch( v.getId() ) {
                case R.id.button_volumeup: {
                    volumeUpButton.setImageDrawable(getResources().getDrawable(R.drawable.yellow_volumeup));
                    break;
                }
                case R.id.button_volumedown: {
                    volumeDownButton.setImageDrawable(getResources().getDrawable(R.drawable.yellow_volumedown));
                    break;
                }
                case R.id.button_brightnessup: {
                    brightnessUpButton.setImageDrawable(getResources().getDrawable(R.drawable.yellow_brightnessup));
                    break;
                }
                case R.id.button_brightnessdown: {
                    brightnessDownButton.setImageDrawable(getResources().getDrawable(R.drawable.yellow_brightnessdown));
                    break;
                }
                // A press on any other view is consumed with no effect.
                default:
                    return true;
            }
        } else if( event.getAction() == MotionEvent.ACTION_UP ) {
            // Release restores the white icon, applies one step through the helper, then reads the
            // percentage back so the text shows what the helper actually set rather than an
            // assumed increment.
            switch( v.getId() ) {
                case R.id.button_volumeup: {
                    volumeUpButton.setImageDrawable(getResources().getDrawable(R.drawable.white_volumeup));
                    RingerHelper.increaseVolume(this);
                    volumePercentText.setText("%" + RingerHelper.getVolumePercent(this));
                    break;
                }
                case R.id.button_volumedown: {
                    volumeDownButton.setImageDrawable(getResources().getDrawable(R.drawable.white_volumedown));
                    RingerHelper.decreaseVolume(this);
                    volumePercentText.setText("%" + RingerHelper.getVolumePercent(this));
                    break;
                }
                case R.id.button_brightnessup: {
                    brightnessUpButton.setImageDrawable(getResources().getDrawable(R.drawable.white_brightnessup));
                    BrightnessHelper.increaseBrightness(this);
                    brightnessPercentText.setText("%" + BrightnessHelper.getBrightnessPercent(this));
                    break;
                }
                case R.id.button_brightnessdown: {
                    brightnessDownButton.setImageDrawable(getResources().getDrawable(R.drawable.white_brightnessdown));
                    BrightnessHelper.decreaseBrightness(this);
                    brightnessPercentText.setText("%" + BrightnessHelper.getBrightnessPercent(this));
                    break;
                }
                default:
                    return true;
            }
        } else {
            // Other actions, such as move, are not consumed.
            return false;
        }

        return true;
    }
}
