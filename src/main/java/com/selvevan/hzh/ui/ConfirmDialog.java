/*
 * Builds a title-less dialog from the ui_confirm_dialog layout showing the message, with each
 * button wired to one callback of the given MDialogListener; the caller still has to call show().
 */
package com.selvevan.hzh.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selvevan.orchard.R;

/**
 * Yes/No question; either button closes the dialog and then tells the listener.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, String message, final MDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_confirm_dialog);
        // The transparent window background lets the layout's own background define the dialog's
        // look.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.ui_confirm_msg)).setText(message);
        findViewById(R.id.ui_confirm_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the listener acts after the dialog has
                // started closing; the listener must not be null, since each press calls it.
                dismiss();
                listener.onYes();
            }
        });
        findViewById(R.id.ui_confirm_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onNO();
            }
        });
    }
}
