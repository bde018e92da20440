/*
 * create() binds the HUD to AppSDK's activity at that moment, the setters store the label and dim
 * amount, and show() builds a fresh view tree and Dialog from them each time it runs. dismiss()
 * closes only the Dialog from the latest show(), so a second show() before dismiss leaves the
 * earlier dialog open.
 */
package com.lanbero.gamesdk.common.utils.loading;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.utils.Utils;

/**
 * Loading HUD: a spinner with an optional label in a dialog over AppSDK's current activity.
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Activity activity;
    private String label;
    /**
     * Stays 0 unless setDimAmount is called, which leaves the screen behind the HUD undimmed.
     */
    private float dimAmount;
    private Dialog dialog;

    private KProgressHUD(Activity activity) {
        this.activity = activity;
    }

    public static KProgressHUD create() {
        return new KProgressHUD(AppSDK.getInstance().getActContext());
    }

    /**
     * 只有转圈一种样式
     */
    public KProgressHUD setStyle(Style style) {
        // The argument is ignored; the HUD is always a spinner.
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public void show() {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        int padding = Utils.dpToPixel(16);
        container.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(Utils.dpToPixel(10));
        // The rounded translucent card is the only visible frame, because the window background is
        // made transparent below.
        container.setBackground(background);

        container.addView(new ProgressBar(activity));
        if (label != null) {
            TextView labelView = new TextView(activity);
            labelView.setText(label);
            labelView.setTextColor(Color.WHITE);
            // Half the padding above the label separates it from the spinner.
            labelView.setPadding(0, padding / 2, 0, 0);
            container.addView(labelView);
        }

        dialog = new Dialog(activity);
        // The title feature has to be requested before setContentView, as Dialog requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(dimAmount);
        dialog.show();
    }

    public void dismiss() {
        // The checks make dismiss a no-op before any show() or once the dialog is already gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
