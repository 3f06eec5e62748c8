package com.solnovik.toreba.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.e_2;

public class CancelableDialogFragment extends e_2 {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press and outside taps do not dismiss this dialog.
        setCancelable(false);
        return new StyledDialog(getContext());
    }
}
