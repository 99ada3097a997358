/*
 * Shows a non-cancelable dialog built from the dialog_sku layout. Its close and pay buttons both
 * dismiss it and then pass the clicked view to the caller's listener, which can tell them apart by
 * id. show must run before any click, because dismissal uses the dialog that show creates.
 */
package com.talmelin.fill.filib.ui.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.talmelin.fill.filib.R;

public class DialogSKU implements View.OnClickListener{

    private AlertDialog.Builder builder;
    private Dialog dialog;
    private View.OnClickListener onClickListener;

    public DialogSKU(Activity activity, View.OnClickListener listener) {

        builder = new AlertDialog.Builder(activity);

        onClickListener = listener;

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_sku, null);

        dialogView.findViewById(R.id.btn_close).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_pay).setOnClickListener(this);

        builder.setView(dialogView);
    }


    public void show() {
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed first, so the listener runs with it already gone.
        hide();
        onClickListener.onClick(view);
    }

    private void hide() {
        dialog.cancel();
    }
}
