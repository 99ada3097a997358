package com.talmelin.fill.filib.ui.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.talmelin.fill.filib.R;
import com.talmelin.fill.filib.ui.BaseActivity;

/**
 * Asks once for a rating before the share screen is left. OK stores "is rating", so the next
 * finished picture leaves without it; either button hands on to IDialogPreRating.hide().
 */
public class DialogPreRating extends DialogFragment {
    private BaseActivity baseActivity;
    private IDialogPreRating iDialogPreRating;

    public interface IDialogPreRating {
        void hide();
    }

    public DialogPreRating() {
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void setiDialogPreRating(IDialogPreRating iDialogPreRating) {
        this.iDialogPreRating = iDialogPreRating;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.rate_ask)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    baseActivity.storage.put("is rating", true);
                    iDialogPreRating.hide();
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> iDialogPreRating.hide())
                .create();
    }
}
