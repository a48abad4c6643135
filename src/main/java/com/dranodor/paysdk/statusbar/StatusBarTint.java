package com.dranodor.paysdk.statusbar;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view of the status bar's height at the top of the window's decor view, painted in a color, for
 * a translucent status bar. One tint view is kept per window.
 */
public class StatusBarTint {

    private static final String TAG_TINT_VIEW = "StatusBarTint.view";

    private final View mTintView;

    public StatusBarTint(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View tintView = decorView.findViewWithTag(TAG_TINT_VIEW);
        if (tintView == null) {
            tintView = new View(activity);
            tintView.setTag(TAG_TINT_VIEW);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
            params.gravity = Gravity.TOP;
            tintView.setLayoutParams(params);
            tintView.setVisibility(View.GONE);
            decorView.addView(tintView);
        }
        mTintView = tintView;
    }

    public void setEnabled(boolean enabled) {
        mTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setColor(int color) {
        mTintView.setBackgroundColor(color);
    }

    private static int getStatusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
