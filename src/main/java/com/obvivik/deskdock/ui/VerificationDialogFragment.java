/*
 * Shows an indeterminate spinner dialog with a verification title and message that the user cannot
 * dismiss, so it stays until it is dismissed programmatically.
 */
package com.obvivik.deskdock.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obvivik.deskdock.pro.R;

public class VerificationDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setTitle(R.string.verification_dialog_title);
        dialog.setMessage(getString(R.string.verification_dialog_message));
        dialog.setCancelable(false);

        // DialogFragment later copies its own cancelable flag onto the dialog, so this call is
        // needed as well; without it the dialog.setCancelable(false) above would be undone.
        setCancelable(false);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
