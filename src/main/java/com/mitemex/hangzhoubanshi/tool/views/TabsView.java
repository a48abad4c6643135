/*
 * A horizontal tab strip: a vertical LinearLayout stacks a row of equal-width TextView tabs, a
 * colored indicator bar and a thin bottom line. setTabs builds the tabs and posts resetIndicator,
 * which sizes the indicator from the view width and tab count once layout has run. setCurrentTab
 * recolors the tab titles and animates the indicator's x to the chosen tab, and a tab click does
 * the same and then notifies the OnTabsItemClickListener. Color, size and margin fields are shared
 * between these steps, so most setters only take effect at the next setTabs, resetIndicator or
 * setCurrentTab.
 */
package com.mitemex.hangzhoubanshi.tool.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitemex.hangzhoubanshi.tool.utils.MeasureUtil;

public class TabsView extends LinearLayout
{

    private LinearLayout mTabsContainer;
    private View mIndicator;
    private View mBottomLine;

    private int mSelectedColor = 0xFF62A7FE;
    private int mNotSelectedColor = 0xFF333333;
    private int mIndicatorColor = mSelectedColor;
    private int mBottomLineColor = 0xFFF5F5F5;
    /**
     * Gap in pixels between a tab's left edge and the indicator; resetIndicator recomputes it
     * whenever mTextLen is positive.
     */
    private int mIndecatorMargin = 0;
    /**
     * Pixel width of the most recently measured tab string, set by setTabs.
     */
    private int mTextLen = 0;
    private int mIndecatorHeight = 7;

    private float mTextSize = 14;
    private OnTabsItemClickListener listener;

    /**
     * Read only when setTabs creates TextViews, so it must be set before setTabs.
     */
    public void setmTextSize(float mTextSize) {
        this.mTextSize = mTextSize;
    }

    /**
     * Applied to titles on the next setCurrentTab call.
     */
    public void setmSelectedColor(int mSelectedColor) {
        this.mSelectedColor = mSelectedColor;
    }

    public void setmNotSelectedColor(int mNotSelectedColor) {
        this.mNotSelectedColor = mNotSelectedColor;
    }

    public void setmIndicatorColor(int mIndicatorColor) {
        this.mIndicatorColor = mIndicatorColor;
        mIndicator.setBackgroundColor(mIndicatorColor);
    }

    public void setmBottomLineColor(int mBottomLineColor) {
        this.mBottomLineColor = mBottomLineColor;
        mBottomLine.setBackgroundColor(mBottomLineColor);
    }

    public void setmIndecatorHeight(int mIndecatorHeight) {
        this.mIndecatorHeight = mIndecatorHeight;
        ViewGroup.LayoutParams indicatParmas = mIndicator.getLayoutParams();
        indicatParmas.height = mIndecatorHeight;
        mIndicator.setLayoutParams(indicatParmas);
    }

    /**
     * Used at the next resetIndicator, which overwrites it when mTextLen is positive.
     */
    public void setmIndecatorMargin(int mIndecatorMargin)
    {
        this.mIndecatorMargin = mIndecatorMargin;
    }

    /**
     * Measures the tight ink bounds of str with v's paint, so the result depends on the text size
     * already set on v.
     */
    private int getStrLen(TextView v, String str)
    {
        Rect bounds = new Rect();
        Paint textPaint = v.getPaint();
        textPaint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.width();
    }

    public TabsView(Context context)
    {
        this(context, null);
    }

    public TabsView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TabsView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * View初始化
     */
    private void init()
    {
        setOrientation(LinearLayout.VERTICAL);
        mTabsContainer = new LinearLayout(getContext());
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addView(mTabsContainer);

        mIndicator = new View(getContext());
        mIndicator.setBackgroundColor(mIndicatorColor);
        // Starts 300 px wide; resetIndicator replaces this width.
        mIndicator.setLayoutParams(new LayoutParams(300, mIndecatorHeight));
        addView(mIndicator);

        mBottomLine = new View(getContext());
        mBottomLine.setBackgroundColor(mBottomLineColor);
        mBottomLine.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, 3));
        addView(mBottomLine);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // A resize re-derives indicator width and margin and also returns the selection to tab 0.
        super.onSizeChanged(w, h, oldw, oldh);
        // 重置指示器
        resetIndicator();
    }

    private void resetIndicator()
    {
        int tabsweight = mTabsContainer.getChildCount();
        ViewGroup.LayoutParams indicatParmas = mIndicator
                .getLayoutParams();
        if (tabsweight <= 0)
        {
            indicatParmas.width = 0;
        } else
        {
            if(mTextLen>0)
            {
                // Centers the indicator under the text with 10dp of total slack; e.g. width 1080,
                // 4 tabs, mTextLen 100, 10dp = 30px gives (270-100-30)/2 = 70.
                mIndecatorMargin =(getWidth()/tabsweight-mTextLen-MeasureUtil.dip2px(getContext(),10))/2;
            }
            // Continuing the example, (1080 - 2*70*4)/4 = 130, so each tab has 70 px of margin on
            // both sides.
            indicatParmas.width = (getWidth() - 2 * mIndecatorMargin*tabsweight) / tabsweight;
        }

        mIndicator.setLayoutParams(indicatParmas);
        setCurrentTab(0, false);
    }

    public void setTabs(String... texts)
    {
        // Replaces any earlier tabs; a null array leaves the strip empty.
        mTabsContainer.removeAllViews();
        if (texts != null)
        {
            for (int i = 0; i < texts.length; i++)
            {
                TextView text = new TextView(getContext());
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTextSize);
                // Measured from texts[i] with the size already applied; after the loop it holds
                // the last string's width.
                mTextLen = getStrLen(text,texts[i]);
                // The first tab always shows this fixed label, while its measured width still
                // comes from texts[0].
                if(i==0){
                    text.setText("热门");
                }else {
                    text.setText(texts[i]);
                }
                text.setClickable(true);
                text.setPadding(0, 10, 0, 30);

                text.setGravity(Gravity.CENTER);
                // Weight 1 with the container's horizontal orientation gives every tab an equal
                // share of the width.
                text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT, 1));

                // The index stored here is read back in onClick to pick the tab.
                text.setTag(i);
                text.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        int currentTab = ((int) v.getTag());
                        setCurrentTab(currentTab, true);
                        if (listener != null)
                        {
                            listener.onClick(v, currentTab);
                        }
                    }
                });

                mTabsContainer.addView(text);
            }
            // Colors the titles right away; the indicator position may still be off because its
            // width is not yet laid out.
            setCurrentTab(0, false);
            // Deferred to run after layout, when getWidth() is non-zero.
            post(new Runnable()
            {

                @Override
                public void run()
                {
                    resetIndicator();
                }

            });
        }
    }

    /**
     * 动画移动指示器，改变字体颜色
     *
     * @param currentTab      需要设置的Tab
     * @param isAnimationText 是采用动画
     */
    public void setCurrentTab(final int currentTab, boolean isAnimationText)
    {
        int tabCount = mTabsContainer.getChildCount();
        if (currentTab >= 0 && currentTab < tabCount)
        {
            for (int i = 0; i < tabCount; i++)
            {
                TextView tab_title = (TextView) mTabsContainer.getChildAt(i);
                if (i == currentTab)
                {
                    tab_title.setTextColor(mSelectedColor);
                } else
                {
                    tab_title.setTextColor(mNotSelectedColor);
                }
            }
            // Each tab spans width + 2*margin, so tab n starts at n*(width+2*margin) plus one
            // margin; in the example tab 2 sits at 260+280+70 = 610.
            ObjectAnimator a = ObjectAnimator.ofFloat(mIndicator, "x",
                    mIndicator.getWidth() * currentTab + currentTab*2*mIndecatorMargin + mIndecatorMargin);

            // A zero duration moves the indicator in one step.
            if (isAnimationText)
                a.setDuration(200).start();
            else
                a.setDuration(0).start();

        }
    }

    public void setOnTabsItemClickListener(OnTabsItemClickListener lis)
    {
        listener = lis;
    }

    /**
     * Receives the clicked tab view and its zero-based index, after selection has already moved.
     */
    public interface OnTabsItemClickListener
    {
        void onClick(View view, int position);
    }
}
