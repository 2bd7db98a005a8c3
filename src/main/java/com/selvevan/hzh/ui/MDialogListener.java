/*
 * Receives ConfirmDialog's outcome: onYes for the yes button, onNO for the no button.
 */
package com.selvevan.hzh.ui;

public interface MDialogListener {
    void onYes();

    void onNO();
}
