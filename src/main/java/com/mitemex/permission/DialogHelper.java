/*
 * Builds and shows the app's custom alert dialogs and a centered custom toast from one Context.
 * Each dialog method first dismisses the dialog held in curAlertDialog, then creates a new
 * AlertDialog, shows it and swaps in its own layout, so the helper tracks at most one dialog at a
 * time. setCancelable must be called before a show method to affect it, and setDismissListener
 * after one, since it only reaches the current dialog. Every dialog swallows key events, so the
 * back key cannot close it.
 */
package com.mitemex.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.mitemex.hangzhoubanshi.R;

public class DialogHelper {
    /**
     * Applied by showAlertDialog2 and showAlertConfirmWithOneButton when they build their dialog;
     * showSetPermissionDialog always uses false.
     */
    private boolean cancelable = false;


    private final Context mContext;
    /**
     * Dialog currently shown by this helper, or null after dismiss(); each show method clears it
     * before building a new one.
     */
    private AlertDialog curAlertDialog = null;

    public DialogHelper(Context ctx) {
        this.mContext = ctx;
    }


    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Closing through here also clears the reference, so a second call is a no-op.
     */
    public void dismiss() {
        if (this.curAlertDialog != null) {
            this.curAlertDialog.dismiss();
            this.curAlertDialog = null;
        }
    }

    /**
     * Does nothing when no dialog is tracked; the listener is lost once a later show method
     * creates a new dialog.
     */
    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        if (this.curAlertDialog != null) {
            this.curAlertDialog.setOnDismissListener(dismissListener);
        }
    }

    /**
     * 显示消息框
     *
     * @param title           标题
     * @param msg             提示消息
     * @param cancelTitle     取消按钮标题
     * @param okTitle         确定按钮标题
     * @param dlgDoNoListener 取消按钮事件，如为空则仅显示确定按钮
     * @param dlgOkListener   确定按钮事件
     */
    public void showAlertDialog2(String title, String msg, String cancelTitle, String okTitle,
                                 final View.OnClickListener dlgDoNoListener, final View.OnClickListener dlgOkListener) {
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.bottom_dialog);
        builder.setCancelable(cancelable);
        builder.setMessage(msg);
        curAlertDialog = builder.create();
        curAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;    // 强制不关闭窗口
            }
        });
        // The cast assumes mContext is an Activity; the dialog is only shown while that activity
        // is not finishing.
        if (!((Activity) mContext).isFinishing()) {
            curAlertDialog.show();
        }
        // The views below come from layout_alert_dialog_web, which replaces the default layout
        // holding the builder's message.
        curAlertDialog.setContentView(R.layout.layout_alert_dialog_web);
        TextView tv_title = (TextView) curAlertDialog.getWindow().getDecorView().findViewById(R.id.alert_title);
        Space space = (Space) curAlertDialog.getWindow().getDecorView().findViewById(R.id.space);

        TextView tv_msg = (TextView) curAlertDialog.getWindow().getDecorView().findViewById(R.id.alert_msg);
        // A blank title or a blank message hides that text and also the shared space view, so
        // either one missing removes the gap.
        if (StringUtil.isBlank(title)) {
            tv_title.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
        } else {
            tv_title.setText(StringUtil.ToDBC(title));
        }
        if (StringUtil.isBlank(msg)) {
            tv_msg.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
        } else {
            tv_msg.setText(StringUtil.ToDBC(msg));
        }
        TextView tv_yes = (TextView) curAlertDialog.getWindow().getDecorView().findViewById(R.id.tv_yes);
        if (StringUtil.isNotBlank(okTitle)) {
            tv_yes.setText(okTitle);
        }
        // Nothing here dismisses the dialog on a click; the caller's listeners must call dismiss()
        // if the dialog should close.
        tv_yes.setOnClickListener(dlgOkListener);
        if (null != dlgDoNoListener) {
            TextView tv_no = (TextView) curAlertDialog.getWindow().getDecorView().findViewById(R.id.tv_no);
            if (StringUtil.isNotBlank(cancelTitle)) {
                tv_no.setText(cancelTitle);
            }
            tv_no.setOnClickListener(dlgDoNoListener);
        } else {
            // With no cancel listener the dialog becomes single-button: the no button and divider
            // are hidden, and the yes button takes the bottom-corner background.
            curAlertDialog.getWindow().getDecorView().findViewById(R.id.tv_no).setVisibility(View.GONE);
            curAlertDialog.getWindow().getDecorView().findViewById(R.id.divider).setVisibility(View.GONE);
            tv_yes.setBackgroundResource(R.drawable.selector_dialog_btn_bottom_corner);
        }
    }

    public void showSetPermissionDialog(String message, View.OnClickListener dlgCancel, View.OnClickListener dlgSet) {
        dismiss();
        // An empty or null message shows nothing, leaving no dialog tracked after the dismiss
        // above.
        if (!TextUtils.isEmpty(message)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(false);
            curAlertDialog = builder.create();
            curAlertDialog.setOnKeyListener((dialog, keyCode, event) -> true);
            // After show(), as AlertDialog installs its own layout when first shown.
            curAlertDialog.show();
            curAlertDialog.getWindow().setContentView(R.layout.layout_dialog_request_permission);
            TextView tvMsg = (TextView) curAlertDialog.getWindow().getDecorView().findViewById(R.id.msg);
            tvMsg.setText(message);

            TextView cancel = curAlertDialog.getWindow().getDecorView().findViewById(R.id.cancel);
            // Both buttons dismiss first, then run the caller's listener if one was given; the set
            // button also passes mContext to JumpPermissionManager.GoToSetting before that.
            cancel.setOnClickListener(v -> {
                dismiss();
                if (null != dlgCancel) {
                    dlgCancel.onClick(v);
                }
            });

            TextView set = curAlertDialog.getWindow().getDecorView().findViewById(R.id.set);
            set.setOnClickListener(v -> {
                dismiss();
                JumpPermissionManager.GoToSetting(mContext);
                if (null != dlgSet) {
                    dlgSet.onClick(v);
                }
            });

        }
    }


    private Toast mToast;

    public void showToast(String msg) {
        // Blank messages are ignored, and any toast already showing stays.
        if (StringUtil.isBlank(msg)) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(R.layout.layout_toast_custom_prompt2, null);
        TextView tvTitle = (TextView) layoutView.findViewById(R.id.tv_title_toast);
        tvTitle.setText(msg);

        // Each call cancels any toast still shown by this helper and builds a new one, so repeated
        // messages replace each other instead of queuing.
        if (mToast == null) {
            mToast = new Toast(mContext);
            mToast.setView(layoutView);
        } else {
            mToast.cancel();
            mToast = new Toast(mContext);
            mToast.setView(layoutView);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();

    }


    public void showAlertConfirmWithOneButton(String titleStr, String content, String btnLeftStr, View.OnClickListener listener) {
        // Uses layout_alert_dialog_new as the dialog layout.
        showAlertConfirmWithOneButton(R.layout.layout_alert_dialog_new, titleStr, content, btnLeftStr, listener);
    }

    /**
     * 显示确认框,仅带一个按钮
     *
     * @param content 内容
     */
    public void showAlertConfirmWithOneButton(int resId, String titleStr, String content, String btnLeftStr, final View.OnClickListener listener) {
        dismiss();
        // A null content returns after the dismiss, so any earlier dialog is still closed; an
        // empty string still shows a dialog.
        if (null == content) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.bottom_dialog);
        builder.setCancelable(cancelable);
        builder.setMessage(content);
        curAlertDialog = builder.create();
        curAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;    // 强制不关闭窗口
            }
        });
        curAlertDialog.show();
        // Swapped in after show(), so the views are looked up in resId, which must contain
        // alert_title, alert_msg, tv_no, divider and tv_yes.
        curAlertDialog.getWindow().setContentView(resId);
        TextView title = ((TextView) curAlertDialog.getWindow().findViewById(R.id.alert_title));

        if (StringUtil.isNotBlank(titleStr)) {
            title.setText(titleStr);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
        ((TextView) curAlertDialog.getWindow().findViewById(R.id.alert_msg)).setText(StringUtil.ToDBC(content));
        TextView tvNo = (TextView) curAlertDialog.getWindow().findViewById(R.id.tv_no);

        tvNo.setVisibility(View.GONE);
        curAlertDialog.getWindow().findViewById(R.id.divider).setVisibility(View.GONE);
        tvNo.setOnClickListener(dlgCancel);

        TextView yes = ((TextView) curAlertDialog.getWindow().findViewById(R.id.tv_yes));
        yes.setText(btnLeftStr);
        yes.setBackgroundResource(R.drawable.selector_dialog_btn_bottom_corner);
        // Without a caller listener, the single button falls back to dlgCancel, which closes the
        // dialog; a caller listener replaces that and must close the dialog itself.
        if (null != listener) {
            yes.setOnClickListener(listener);
        } else {
            yes.setOnClickListener(dlgCancel);
        }

    }


    /**
     * 关闭当前对话框的点击事件
     */
    private final View.OnClickListener dlgCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads curAlertDialog at click time and dismisses it without clearing the field,
            // unlike dismiss().
            curAlertDialog.dismiss();
        }
    };


}
