package com.megvii.newidcard.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner shown while an OCR request runs; it can't be cancelled by the user.
 */
public class IDCardProgressDialog extends ProgressDialog {

    public IDCardProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showWithMsg(String msg) {
        setMessage(msg);
        if (!isShowing()) {
            show();
        }
    }
}
