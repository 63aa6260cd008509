/*
 * Shows a non-cancelable dialog holding a single rotating image as a busy indicator. Both
 * constructors route through setupSpinner; the one without a resource passes a default drawable.
 */
package com.prilevex.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.prilevex.settings.R;

public class SpinnerDialog extends Dialog {

    public SpinnerDialog(Context context, int resource) {
        super(context, R.style.CustomProgressDialog);
        this.setupSpinner(context, resource);
    }

    public SpinnerDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.setupSpinner(context, R.drawable.darkgreen_progress);
    }

    /**
     * Sets the view of the spinner
     * @param context - This SpinnerDialog instances ApplicationActivty Context
     * @param resource - Resource ID
     */
    private void setupSpinner(Context context, int resource) {
        // Neither the back key nor a tap outside can close the dialog, so whoever shows it must
        // dismiss it explicitly.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        ImageView image = new ImageView( context);
        image.setImageResource(resource);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);

        Animation rotation = AnimationUtils.loadAnimation( context, R.anim.rotate_progress);
        // The view is sized at twice the configured portrait image dimensions. For example,
        // dimension values of 48px by 48px give a 96 by 96 pixel view.
        int width = 2*context.getResources().getDimensionPixelSize(R.dimen.image_potrait_width_main);
        int height = 2*context.getResources().getDimensionPixelSize(R.dimen.image_potrait_height_main);
        this.setContentView(image, new ViewGroup.LayoutParams(width,height));

        image.setAnimation(rotation);
        image.invalidate();
    }
}
