/*
 * Supplies a platform ProgressDialog as this fragment's dialog, built on the host activity each
 * time the fragment creates its dialog.
 */
package biz.jallanix.coloring3d.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import biz.jallanix.coloring3d.R;

/**
 * Indeterminate "please wait" dialog, shown while a share runs.
 */
public class ProgressDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // With indeterminate set, the dialog needs no maximum or progress value.
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.please_wait));
        return dialog;
    }
}
