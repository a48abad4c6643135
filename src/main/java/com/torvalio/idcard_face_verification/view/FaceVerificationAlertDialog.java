/*
 * Wraps at most one AlertDialog at a time for two custom-layout prompts: a titled confirm/cancel
 * box and a permission box with cancel and settings buttons. Each show method first calls
 * dismiss(), so a new prompt always replaces the one in curAlertDialog, and that field is cleared
 * whenever the dialog is dismissed through this class. setCancelable must be called before showing
 * to affect the confirm box. Both prompts swallow every key event, so they close only through
 * dismiss() or their buttons.
 */
package com.torvalio.idcard_face_verification.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torvalio.idcard_face_verification.R;

public class FaceVerificationAlertDialog {

    private Context pContext = null;
    private AlertDialog curAlertDialog = null;
    private boolean cancelable = false;
    private boolean isShowing = false;

    public FaceVerificationAlertDialog(Context  pContext) {
        this.pContext = pContext;
    }

    /**
     * Refreshes the cached isShowing flag from the live dialog; with no dialog held it returns
     * false without touching the flag.
     */
    public boolean isShowing() {
        if (curAlertDialog != null) {
            isShowing = curAlertDialog.isShowing();
            return isShowing;
        }
        return false;
    }

    /**
     * Stored only for the next confirm dialog built; the permission dialog always uses false.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable  = cancelable;
    }

    public void dismiss() {
        if (curAlertDialog != null) {
            curAlertDialog.dismiss();
            curAlertDialog = null;
        }
    }

    /**
     * A null title or message shows nothing, though any previous dialog is still dismissed. Button
     * listeners here do not close the dialog, so callers must call dismiss() themselves.
     */
    public void showInfoDialogConfirmOrCancelSetButtonText(final String title,
                                                           final String message, final String yesbtntext, final String nobtntext,
                                                           final View.OnClickListener yeslistener,
                                                           final View.OnClickListener nolistener) {
        dismiss();

        if (title != null && message != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
            builder.setCancelable(cancelable);
            builder.setTitle(title);
            builder.setMessage(message);
            curAlertDialog = builder.create();

            // Returning true consumes every key, back included, so even a cancelable dialog cannot
            // be closed from the keyboard.
            curAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            // AlertDialog builds its own content when first shown, so the custom layout is set
            // afterwards to replace it.
            curAlertDialog.show();

            curAlertDialog.getWindow().setContentView(R.layout.layout_face_alert_dialog);

            TextView alertmsgTxt = (TextView) curAlertDialog.getWindow().findViewById(R.id.alert_msg);
            alertmsgTxt.setText(message);
            TextView alerttitleTv = (TextView) curAlertDialog.getWindow().findViewById(R.id.alert_title);
            alerttitleTv.setText(title);
            alerttitleTv.setVisibility(View.VISIBLE);
            TextView no = (TextView) curAlertDialog.getWindow().findViewById(R.id.tv_no);
            TextView yes = (TextView) curAlertDialog.getWindow().findViewById(R.id.tv_yes);
            // A null button text hides that button and gives the remaining one the bottom-edge
            // background; if both texts are null, both buttons are hidden.
            if (nobtntext == null) {
                no.setVisibility(View.GONE);
                yes.setBackgroundResource(R.drawable.selector_press_white_gray_edge_bottom);
            } else {
                no.setText(nobtntext);
                no.setOnClickListener(nolistener);
            }
            if (yesbtntext == null) {
                yes.setVisibility(View.GONE);
                no.setBackgroundResource(R.drawable.selector_press_white_gray_edge_bottom);
            } else {
                yes.setText(yesbtntext);
                yes.setOnClickListener(yeslistener);
            }


        }
    }

    /**
     * Null or empty msg shows nothing, but any previous dialog has already been dismissed.
     */
    public void showSetPermissionDialog(String msg, final View.OnClickListener dlgCancel, final View.OnClickListener dlgSetting) {
        dismiss();
        if(!TextUtils.isEmpty(msg)){
            AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
            builder.setCancelable(false);
            curAlertDialog = builder.create();
            curAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            curAlertDialog.show();
            curAlertDialog.getWindow().setContentView(R.layout.layout_dialog_request_permission);
            TextView tv = (TextView) curAlertDialog.getWindow().findViewById(R.id.msg);
            tv.setText(msg);
            TextView tvCancel = (TextView) curAlertDialog.getWindow().findViewById(R.id.cancel);
            // Each button dismisses first and then runs its optional callback, so the callback can
            // safely open a new dialog through this class.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (dlgCancel != null) {
                        dlgCancel.onClick(v);
                    }
                }
            });
            TextView tvSettings = (TextView) curAlertDialog.getWindow().findViewById(R.id.set);
            tvSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (dlgSetting != null) {
                        dlgSetting.onClick(v);
                    }
                }
            });
        }
    }
}
