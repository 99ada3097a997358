/*
 * Shows a non-cancelable popup from the dialog_play_rwvideo layout with play-video, buy and close
 * buttons. Its body text is built from a string resource and the coin amount passed in. Every
 * button first cancels the dialog and then passes the pressed view to the listener, which tells
 * the buttons apart by id.
 */
package com.talmelin.fill.filib.ui.path;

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

public class DialogPlayVideo implements View.OnClickListener {

    private AlertDialog.Builder builder;
    private Dialog dialog;
    private OnClickListener onClickListener;

    public DialogPlayVideo(Activity activity, OnClickListener onClickListener, String adv_coint) {
        builder = new AlertDialog.Builder(activity);
        this.onClickListener = onClickListener;
        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.dialog_play_rwvideo, null);
        layout.findViewById(R.id.bt_close_play_dialog).setOnClickListener(this);
        layout.findViewById(R.id.bt_play_video).setOnClickListener(this);
        layout.findViewById(R.id.bt_bue).setOnClickListener(this);

        // String.format inserts adv_coint into the dialog_light_watch text, so the resource
        // supplies the placeholder position.
        String str = activity.getResources().getString(R.string.dialog_light_watch);
        ((TextView) layout.findViewById(R.id.play_video_body)).setText(String.format(str, adv_coint));

        builder.setView(layout);
    }

    public void show() {
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Unlike the other popups, this one closes before the callback runs. The listener is
        // called without a null check, so it must be supplied.
        hide();
        onClickListener.onClick(v);
    }

    private void hide() {
        dialog.cancel();
    }
}
