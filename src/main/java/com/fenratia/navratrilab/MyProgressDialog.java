/*
 * Shows a blocking busy indicator: a Dialog with no title and a transparent background whose only
 * content is a ProgressBar centred in a full-size RelativeLayout. The constructor builds the whole
 * view, so the other methods only toggle visibility, change cancel behaviour or tint the spinner
 * of that one dialog. The dialog starts non-cancelable, and callers opt in through setCancelable
 * or setCanceledOnTouchOutside.
 */
package com.fenratia.navratrilab;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class MyProgressDialog {
    Dialog dialog;
    private ProgressBar progressBar;

    public MyProgressDialog(Context mContext) {
        dialog = new Dialog(mContext);
        // The window feature has to be requested before any content is set on the window, which is
        // why this comes first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        RelativeLayout layout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParam);

        progressBar = new ProgressBar(mContext);

        RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressParam);
        layout.addView(progressBar);
        dialog.getWindow().setContentView(layout, layoutParam);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Checking isShowing first makes repeated show calls do nothing while the dialog is visible;
     * dismiss does the same when it is hidden.
     */
    public void show() {
        if (!dialog.isShowing()) {
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public void setCancelable(boolean isCancel) {
        dialog.setCancelable(isCancel);
    }

    public void setCanceledOnTouchOutside(boolean isCancel) {
        dialog.setCanceledOnTouchOutside(isCancel);
    }

    /**
     * MULTIPLY multiplies the spinner drawable's colours by color, so light parts take on that
     * colour and dark parts stay dark.
     */
    public void setColor(int color) {
        progressBar.getIndeterminateDrawable().setColorFilter(color,
                PorterDuff.Mode.MULTIPLY);
    }

    public boolean isShowing() {

        return dialog.isShowing();


    }
}
