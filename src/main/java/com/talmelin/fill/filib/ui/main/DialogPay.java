/*
 * Shows a non-cancelable purchase popup from the dialog_pay layout that displays a coin price and
 * has pay, sub and close buttons. All three buttons go through this object's onClick, which passes
 * the pressed view to the caller's listener and then closes the dialog, so the listener tells the
 * buttons apart by view id. setPrice works before or after show(), because it writes straight into
 * the inflated TextView.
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
import android.widget.TextView;

import com.talmelin.fill.filib.R;

public class DialogPay implements View.OnClickListener {

    private AlertDialog.Builder builder;
    private Dialog dialog;
    private OnClickListener onClickListener;
    private TextView s_pay_coint;


    public DialogPay(Activity activity, OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

        builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.dialog_pay, null);
        layout.findViewById(R.id.d_pay_bt_pay).setOnClickListener(this);
        layout.findViewById(R.id.d_pay_bt_sub).setOnClickListener(this);
        layout.findViewById(R.id.s_pay_coint_close).setOnClickListener(this);

        s_pay_coint = layout.findViewById(R.id.s_pay_coint);

        builder.setView(layout);
    }

    /**
     * Integer.toString unboxes coin, so a null price throws; for example, 150 is shown as "150".
     */
    public void setPrice(Integer coin) {
        s_pay_coint.setText(Integer.toString(coin));
    }

    public void show() {
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
        hide();
    }

    public void hide() {
        dialog.cancel();
    }
}
