/*
 * Wraps a separately built, styled Dialog inside this Dialog subclass. Each constructor inflates
 * one of two layouts into that inner dialog and caches its views; show, showWarning, setTitle and
 * the setters then act on those views or on the inner dialog. The plain variant closes itself when
 * the layout or the OK button is tapped. The yes/no variant attaches no click handling, so the
 * caller must wire its public buttons.
 */
package com.prilevex.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilevex.settings.R;

public class CustomDialog extends Dialog implements View.OnClickListener{

    public Button okButton, yesButton, noButton, rateButton;
    TextView titleText, warningText;
    RelativeLayout dialogLayout;
    /**
     * This is the dialog that actually gets displayed. show() is overridden to display this one
     * rather than the superclass instance created by super(context).
     */
    final Dialog dialog;

    /**
     * Builds the yes/no variant and only looks up its views. okButton stays null, and no listeners
     * are attached here.
     */
    public CustomDialog(Context context, boolean yesNo) {
        super(context);
        dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog_yes_no);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialogLayout = dialog.findViewById(R.id.dialog_layout);

        titleText = dialog.findViewById(R.id.title_text);
        yesButton = dialog.findViewById(R.id.yes_button);
        noButton = dialog.findViewById(R.id.no_button);
        rateButton = dialog.findViewById(R.id.rate_button);
        warningText = dialog.findViewById(R.id.warning_text);
    }

    public CustomDialog(Context context) {
        super(context);
        dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        warningText = dialog.findViewById(R.id.warning_text);
        titleText = dialog.findViewById(R.id.title_text);
        okButton = dialog.findViewById(R.id.ok_button);
        dialogLayout = dialog.findViewById(R.id.dialog_layout);
        // Tapping anywhere on the root layout also closes the dialog, not just the OK button.
        dialogLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }


    /**
     * Dismisses the inner dialog only when evaluation is true; a false value leaves it open.
     */
    public void dismissIf(boolean evaluation){
        if (evaluation){
            dialog.dismiss();
        }
    }


    public void setLayoutBackground(Drawable layoutBack){
        // API 16 added setBackground. Older releases fall back to setBackgroundDrawable with the
        // same drawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (dialogLayout != null) {
                dialogLayout.setBackground(layoutBack);
            }
        } else {
            if (dialogLayout != null) {
                dialogLayout.setBackgroundDrawable(layoutBack);
            }
        }
    }


    public void setYesNoBackground (Drawable back) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Both buttons get the same Drawable instance. Nothing changes unless both buttons
            // were looked up, which only the yes/no constructor does.
            if (yesButton != null && noButton != null) {
                yesButton.setBackground(back);
                noButton.setBackground(back);
            }
            
        } else {
            if (yesButton != null && noButton != null) {
                yesButton.setBackgroundDrawable(back);
                noButton.setBackgroundDrawable(back);
            }
            
        }
    }

    public void setOkBackground (Drawable back) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (okButton != null) {
                okButton.setBackground(back);
            }
        } else {
            if (okButton != null) {
                okButton.setBackgroundDrawable(back);
            }
        }
    }


    /**
     * The builder's current text is copied by toString, so later edits to the builder do not
     * change the shown warning. The inner dialog is then displayed.
     */
    public void showWarning(StringBuilder message){
        warningText.setText(message.toString());
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        // Both ids fall through to the same dismiss call; any other view id is ignored.
        switch(v.getId()){
            case R.id.dialog_layout:
            case R.id.ok_button:
                dialog.dismiss();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);  // Keep the base legacy title behavior
        if(titleText!=null)
            titleText.setText(title);    // Also ensure that the title for the xml-based dialog is set
    }

    @Override
    public void show() {
        dialog.show();
    }
}
