/*
 * Callbacks for a dialog's confirm and cancel choices, each given the AlertDialog.
 */
package com.example.interfaces;

import android.app.AlertDialog;

public interface SureAndCancelInterface {
    void returnSure(AlertDialog dialog);

    void returnCancel(AlertDialog dialog);
}
