/*
 * A pager tab title that switches between the inherited normal and selected colors, and between
 * plain and bold type, once a swipe passes mChangePercent. The indicator drives it through onEnter
 * and onLeave. The selection callbacks are left empty, so only those two methods set the look.
 */
package com.mitemex.hangzhoubanshi.pages.cityeye;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 支持颜色切换的标题
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {

    /**
     * Threshold on the enter/leave fraction. At 0.5 the style flips halfway through a swipe.
     */
    private float mChangePercent = 0.5f;


    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }


    /**
     * The empty bodies replace the parent's handling, so reaching or leaving a page does not
     * restyle the title beyond what onEnter and onLeave already did.
     */
    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    /**
     * 选中百分比小于 0.5 时为 未选中状态  选中百分比大于0.5 时为 选中状态  字体加粗
     * @param leavePercent 离开的百分比
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Leaving at 0.3 keeps the selected color and bold type. At 0.5 or above the title turns
        // normal, because >= sends the exact midpoint to the normal side.
        if (leavePercent >= mChangePercent) {
            setTextColor(mNormalColor);
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            setTextColor(mSelectedColor);
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

    }

    /**
     * 选中百分比大于 0.5 时为 选中状态  字体加粗
     * @param enterPercent 进入的百分比
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // This mirrors onLeave: entering at 0.6 turns the title selected and bold, while 0.4 keeps
        // it normal.
        if (enterPercent >= mChangePercent) {
            setTextColor(mSelectedColor);
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            setTextColor(mNormalColor);
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

    }

    public float getChangePercent() {
        return mChangePercent;
    }

    /**
     * The new value is only stored, so it takes effect on the next onEnter or onLeave call; the
     * current look is not redrawn here.
     */
    public void setChangePercent(float changePercent) {
        this.mChangePercent = changePercent;
    }
}
