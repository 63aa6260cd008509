/*
 * A screen with a back control and one button that opens an info dialog; confirming the dialog
 * opens the system's device-information settings screen. initViews must run after setContentView,
 * because it looks up both views and builds the dialog once, wiring its OK button before any click
 * can reach onClick.
 */
package com.prilevex.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.prilevex.settings.dialog.CustomDialog;

public class SecretSettingsActivity extends Activity implements View.OnClickListener{

    private CustomDialog infoDialog;
    Button secretSettingsButton;
    ImageView backButton;

    private void initViews() {
        secretSettingsButton = findViewById(R.id.secret_settings);
        backButton = findViewById(R.id.button_back);

        secretSettingsButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        infoDialog = new CustomDialog(this);
        infoDialog.setLayoutBackground(getResources().getDrawable(R.drawable.border_blue_dialog));
        infoDialog.setOkBackground(getResources().getDrawable(R.drawable.border_dialog));
        infoDialog.setTitle(getResources().getString(R.string.info));

        // Closes the dialog with dismissIf(true), then launches the device-information settings
        // screen; this activity is not finished, so it is still there when the user comes back.
        infoDialog.okButton.setOnClickListener(view -> {
            if( infoDialog != null ) {
                infoDialog.dismissIf(true);
            }
            startActivity(new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS));
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so the side-navigation animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.side_navigation_in_from_left, R.anim.side_navigation_out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.secret_settings_activity);

        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.secret_settings: {
                // Reuses the single dialog built in initViews, so repeated taps show the same
                // instance with the same message.
                infoDialog.showWarning( new StringBuilder(getResources().getString(R.string.secret_settings_info_message)));
                break;
            }
            case R.id.button_back: {
                onBackPressed();
                break;
            }
        }
    }
}
