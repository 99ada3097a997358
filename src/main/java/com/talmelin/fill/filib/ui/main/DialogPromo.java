/*
 * Shows a non-cancelable promo popup from the dialog_promo layout with one OK button. Pressing it
 * passes the view to the optional listener and then cancels the dialog.
 */
package com.talmelin.fill.filib.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.talmelin.fill.filib.R;

public class DialogPromo implements View.OnClickListener {

    private AlertDialog.Builder builder;
    private Dialog dialog;

    private OnClickListener onClickListener;

    public DialogPromo(Activity activity, OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

        builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.dialog_promo, null);
        layout.findViewById(R.id.promo_bt_ok).setOnClickListener(this);

        builder.setView(layout);
    }

    /**
     * Each call builds a new Dialog from the stored builder and keeps it in the field that hide()
     * cancels, so hide() needs an earlier show().
     */
    public void show() {
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // A null listener is allowed; the button then just closes the popup.
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
        hide();
    }

    public void hide() {
        dialog.cancel();
    }
}
