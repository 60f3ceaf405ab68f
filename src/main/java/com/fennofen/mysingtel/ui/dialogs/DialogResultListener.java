package com.fennofen.mysingtel.ui.dialogs;

import android.content.Intent;

/** Receives what a dialog screen (ui.dialogs.*Dialog) was closed with: its request code, the result and its data. */
public interface DialogResultListener {
    void onDialogResult(int requestCode, int resultCode, Intent data);
}
