/*
 * Callback handed a dialog's content view together with the Dialog showing it.
 */
package com.example.interfaces;

import android.app.Dialog;
import android.view.View;

public interface BottomDialogInterface {
    void getLayout(View view, Dialog dialog);
}
