// Stand-in for XPopup (li-xiaojun, jitpack only, not on Maven Central), com.lxj.xpopup.impl.ConfirmPopupView:
// a confirm dialog drawn over the activity's content (a dimmed full-screen layer with a white card in the middle:
// title, message, 取消 and 确定). 确定 calls the listener and closes it; 取消 or a tap on the dimmed layer closes it.
package com.lxj.xpopup.impl;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Builds the whole popup in its constructor, then shows it by adding itself to the activity's
 * decor view and closes it by removing itself, with no animation. Unlike XPopup, which closes a
 * popup on the back key by default, nothing here handles the back key, so pressing back does not
 * remove this layer.
 */
public class ConfirmPopupView extends FrameLayout {

    private final TextView tvCancel;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, final OnConfirmListener confirmListener) {
        super(context);
        setBackgroundColor(0x7F000000);
        setClickable(true);
        setOnClickListener(v -> dismiss());

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setClickable(true);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(15));
        card.setBackground(bg);
        int padding = dp(20);
        card.setPadding(padding, padding, padding, dp(10));

        TextView tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        card.addView(tvTitle);

        TextView tvContent = new TextView(context);
        tvContent.setTextColor(Color.parseColor("#666666"));
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvContent.setGravity(Gravity.CENTER);
        tvContent.setPadding(0, dp(15), 0, dp(15));
        tvContent.setText(content);
        tvContent.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
        card.addView(tvContent);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        tvCancel = button(context, "取消", Color.parseColor("#666666"));
        tvCancel.setOnClickListener(v -> dismiss());
        buttons.addView(tvCancel);
        TextView tvConfirm = button(context, "确定", Color.parseColor("#121212"));
        tvConfirm.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onConfirm();
            dismiss();
        });
        buttons.addView(tvConfirm);
        card.addView(buttons);

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        addView(card, new LayoutParams(width, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private TextView button(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setPadding(dp(15), dp(10), dp(15), dp(10));
        return button;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public ConfirmPopupView hideCancelBtn() {
        tvCancel.setVisibility(GONE);
        return this;
    }

    /** Shows the popup over the content of the activity this view's context belongs to. */
    public ConfirmPopupView show() {
        if (getParent() != null) return this;
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("XPopup needs an Activity context, got " + getContext());
        }
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decorView.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    public void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }
}
