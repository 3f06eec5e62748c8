/*
 * Builds a StyledDialog for the fragment and turns cancelling off, so back presses and touches
 * outside the dialog leave it open.
 */
package com.solnovik.toreba.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

public class CancelableDialogFragment extends AppCompatDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new StyledDialog(getContext());
    }
}
