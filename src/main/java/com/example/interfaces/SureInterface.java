/*
 * Callback for a dialog's single confirm choice, given the AlertDialog.
 */
package com.example.interfaces;

import android.app.AlertDialog;

public interface SureInterface {
    void returnSure(AlertDialog dialog);
}
