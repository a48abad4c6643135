/*
 * A vertical scroll container that decides on each move whether to take the touch stream, based on
 * the movement summed so far in the current gesture. Mostly horizontal drags are left to children.
 * A flag set from outside can also stop it taking vertical drags.
 */
package com.mitemex.hangzhoubanshi.pages.cityeye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

/**
 *  自定义NestedScrollView，水平滑动时不拦截事件，交给子控件处理
 */
public class JudgeNestedScrollView extends NestedScrollView {

    /**
     * Running sums of absolute movement since the last ACTION_DOWN, plus the previous touch point.
     */
    private float xDistance, yDistance, xLast, yLast;
    private int scaledTouchSlop;
    private boolean isNeedScroll = true;//是否需要滑动

    public JudgeNestedScrollView(Context context) {
        super(context, null);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture resets the sums, so earlier gestures never bias the direction
                // test.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                // When scrolling is off, declining at DOWN leaves the gesture to the child.
                // Otherwise the code falls through to super, which needs DOWN to set up its own
                // drag state.
                if (!isNeedScroll) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                // Example: moves of (5,2) then (3,4) give x=8 and y=6, so the gesture counts as
                // horizontal.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                Log.e("滑动",isNeedScroll+"");
                // Ties count as horizontal, so a move with no displacement is also not
                // intercepted.
                if (xDistance >= yDistance) {  // 水平滑动，不拦截事件
                    Log.e("滑动","false");
                    return false;
                } else { // 垂直滑动
                    return isNeedScroll;
                }
        }
        // UP, CANCEL and other actions are handled entirely by the parent class.
        return super.onInterceptTouchEvent(ev);
    }

    public void setNeedScroll(boolean needScroll) {
        isNeedScroll = needScroll;
    }

}
