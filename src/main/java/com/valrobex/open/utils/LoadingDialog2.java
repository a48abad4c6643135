/*
 * Its only content is a bare ProgressBar, and neither back nor an outside tap closes it, so the
 * caller must dismiss it.
 */
package com.valrobex.open.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * 请求期间显示的加载框，不可取消。
 */
public class LoadingDialog2 extends Dialog {

    public LoadingDialog2(Activity activity) {
        super(activity);
        setContentView(new ProgressBar(activity));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
