/*
 * Shows an about screen with three touch targets that darken when pressed and act when released.
 * initViews runs from onCreate after the layout is set. It looks up the back image, the mail
 * button and the apps text and sends all their touches to the single onTouch handler, which
 * switches on the view id. On release each target is drawn light again. The back image then closes
 * the screen, the mail button opens a mail chooser and the apps text opens a store listing; both
 * outbound actions check for a network first and fall back to a warning dialog.
 */
package com.prilevex.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevex.settings.dialog.CustomDialog;
import com.prilevex.settings.helpers.NetworkHelper;

public class AboutActivity extends Activity implements View.OnTouchListener {
    private ImageView backButton;
    private Button sendMailButton;
    private TextView appsText;
    private CustomDialog infoDialog;

    /**
     * Must run after setContentView, because findViewById returns null before the layout is
     * inflated and the setOnTouchListener calls would then throw. The one dialog built here is
     * reused for every warning on this screen.
     */
    private void initViews() {
        sendMailButton = findViewById(R.id.sendmail);
        appsText = findViewById(R.id.apps);
        backButton = findViewById(R.id.button_back);
        backButton.setOnTouchListener(this);
        sendMailButton.setOnTouchListener(this);
        appsText.setOnTouchListener(this);
        infoDialog = new CustomDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        initViews();
    }

    /**
     * Returning true on a press is what lets the same view receive the matching release. Any other
     * action, such as a move or a cancel, returns false and changes no colour.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.button_back:
                    backButton.setImageDrawable(getResources().getDrawable(R.drawable.green_back));
                    break;
                case R.id.sendmail:
                    sendMailButton.setTextColor(Color.BLACK);
                    break;
                case R.id.apps:
                    appsText.setTextColor(getResources().getColor(android.R.color.black));
                    break;
                default:
                    break;
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.button_back:
                    backButton.setImageDrawable(getResources().getDrawable(R.drawable.white_back));
                    // finish is followed by overridePendingTransition so that the custom animation
                    // applies to this screen closing.
                    finish();
                    overridePendingTransition(R.anim.side_navigation_in_from_left, R.anim.side_navigation_out_to_right);
                    break;
                case R.id.sendmail:
                    sendMailButton.setTextColor(Color.WHITE);
                    // The network check only guards the attempt; any exception thrown while
                    // building or starting the intent also ends in the same connection warning.
                    if (NetworkHelper.hasNetworkConnection(this)) {
                        try {
                            // ACTION_SENDTO with a mailto URI limits the chooser to mail apps, and
                            // the app name is passed as the subject.
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                    "mailto", "contact@developer.example", null));
                            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            startActivity(Intent.createChooser(intent, getString(R.string.sendmail)));
                            overridePendingTransition(R.anim.animation_in_down_right, R.anim.animation_nothing);
                        } catch (Exception e) {
                            infoDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
                        }
                    } else {
                        infoDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
                    }
                    break;
                case R.id.apps:
                    appsText.setTextColor(getResources().getColor(android.R.color.white));
                    // Same guard as the mail button: a warning is shown both when offline and when
                    // starting the viewer throws.
                    if (NetworkHelper.hasNetworkConnection(this)) {
                        try {
                            StringBuilder urlbuilder = new StringBuilder(
                                    "https://play.google.com/store/apps/developer?id=Example+Software");
                            // ACTION_VIEW on the web address lets the store app or a browser
                            // handle it.
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(urlbuilder.toString()));
                            startActivity(i);
                            overridePendingTransition(R.anim.animation_in_down_right, R.anim.animation_nothing);
                        } catch (Exception e) {
                            infoDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
                        }
                    } else {
                        infoDialog.showWarning(new StringBuilder(getResources().getString(R.string.internet_connection)));
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Back is swallowed, so this screen can only be closed by releasing the back image.
     */
    @Override
    public void onBackPressed() {
        // Don't allow back to dismiss.
    }
}
