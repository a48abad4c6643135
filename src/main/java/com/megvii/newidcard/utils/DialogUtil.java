package com.megvii.newidcard.utils;

import android.app.Activity;

import com.mitemex.hangzhoubanshi.tool.views.CustomDialog;

/**
 * The OCR screen's two-button dialogs, shown with the app's CustomDialog: the left (cancel) button calls left(),
 * the right (confirm) one right(); either closes the dialog first.
 */
public class DialogUtil {

    public interface DialogBtnOnClickListener {
        void left();

        void right();
    }

    private final Activity activity;
    private CustomDialog dialog;

    public DialogUtil(Activity activity) {
        this.activity = activity;
    }

    /** Asks the user to confirm the recognised name and ID number before they are compared. */
    public void showVerifyConfirmInfo(String name, String idCardNumber, DialogBtnOnClickListener listener) {
        show("请确认身份信息", "姓名：" + name + "\n身份证号：" + idCardNumber, "确认", "取消", listener);
    }

    public void showResultErrorFromOcr(String msg, String leftText, String rightText, DialogBtnOnClickListener listener) {
        show("", msg, rightText, leftText, listener);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void show(String title, String tips, String sure, String cancel, final DialogBtnOnClickListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        dismiss();
        dialog = new CustomDialog(activity, new CustomDialog.OnBtnClickListener() {
            @Override
            public void onConfirm() {
                listener.right();
            }

            @Override
            public void onCancel() {
                listener.left();
            }
        }, title, tips, sure, cancel);
        dialog.show();
    }
}
