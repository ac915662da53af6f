/*
 * Wraps an AlertDialog around an inflated layout holding a progress bar and a message text,
 * exposing setters that forward straight to those views. The dialog starts non-cancelable, and
 * show and hide check the current state first, so repeated calls in either direction do nothing
 * extra.
 */
package com.valvodex.generic;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class GenProgressDialog {

    private AlertDialog dialog;
    private ProgressBar progressBar;
    private TextView textView;

    public GenProgressDialog(Context context){
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        // Built non-cancelable so the back key cannot dismiss it; setCancelable can relax this
        // after construction.
        b.setCancelable(false);

        View view = View.inflate(context, R.layout.gen_progress_dialog, null);
        b.setView(view);
        dialog = b.create();

        if (dialog != null) {
            progressBar = view.findViewById(R.id.progressBarProgress);
            textView = view.findViewById(R.id.progressText);
        }
    }

    public void setMax(int max) {
        progressBar.setMax(max);
    }

    public void setMessage(CharSequence text){
        this.textView.setText(text);
    }

    public void setProgress(int value) {
        progressBar.setProgress(value);
    }

    public void show() {
        // Showing only when not already visible makes a second show call a no-op.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hide() {
        // Dismiss rather than hide, so the dialog is removed; show can still display it again
        // later.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setColor(int color) {
        // Only the indeterminate drawable is tinted, by multiplying its colors, so determinate
        // progress keeps its original look.
        progressBar.getIndeterminateDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
