/*
 * Floating button the user can drag inside its parent that snaps to a side when released. On down,
 * onTouchEvent records the raw finger position and the parent's size. On move, it shifts the view
 * by each raw delta, clamped inside that size. On up, it either animates to the left or right edge
 * or treats the gesture as a click. isNotDrag decides both that choice and the return value.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

class DragFloatActionButton : FrameLayout {
    /**
     * 手指按下时的坐标
     */
    private var lastX = 0
    private var lastY = 0

    /**
     * 父布局的宽高
     */
    private var parentHeight = 0
    private var parentWidth = 0

    /**
     * 是否属于拖拽处理
     */
    private var isDrag = false

    /**
     * A null context throws NullPointerException at the !! before the view is built.
     */
    constructor(context: Context?) : super(context!!) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(
        context!!, attrs
    ) {
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!, attrs, defStyleAttr
    ) {
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?:return false
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                Log.e("点击", "ACTION_DOWN")
                lastX = rawX
                lastY = rawY
                isDrag = false
                if (parent != null) {
                    // The parent size is read once per gesture; while it stays zero, moves do not
                    // count as a drag.
                    parentHeight = (parent as ViewGroup).height
                    parentWidth = (parent as ViewGroup).width
                }
            }
            MotionEvent.ACTION_MOVE -> {
                Log.e("点击", "ACTION_MOVE")
                //如果没有设置父布局的高度，则不允许拖拽
                isDrag = parentHeight > 0 && parentWidth != 0
                val dx = rawX - lastX
                val dy = rawY - lastY
                val distance = Math.sqrt((dx * dx + dy * dy).toDouble()).toInt()
                Log.e("点击----", distance.toString())
                //distance为0时认为没有移动
                if (distance == 0) {
                    isDrag = false
                    return super.onTouchEvent(event)
                }

                // Example: parent width 1080, width 150, x 1000 and dx 20 give 1020, which is
                // clamped to 930.
                var x = x + dx
                var y = y + dy

                //检测是否到达边缘 左上右下
                x = if (x < 0) {
                    0f
                } else if (x > parentWidth - width) {
                    (parentWidth - width).toFloat()
                } else {
                    x
                }

                y = if (y<0) 0f else (   if ((y+height)>parentHeight){
                    (parentHeight - height).toFloat()
                }  else y )

                this.x = x
                this.y = y
                // Resetting the reference point makes each move relative to the previous event,
                // not to the down position.
                lastX = rawX
                lastY = rawY
            }
            MotionEvent.ACTION_UP -> {
                Log.e("", "ACTION_UP")
                // Snaps whenever isNotDrag is false, which includes a tap on a button not resting
                // on an edge; only a tap at an edge reaches performClick.
                if (!isNotDrag) {
                    //松手后吸附到左右边缘
                    isPressed = false
                    // The side is chosen by the finger's raw screen x against half the parent
                    // width; xBy covers the remaining distance to parentWidth - width.
                    if (rawX >= parentWidth / 2) {
                        //靠右吸附
                        animate().setInterpolator(DecelerateInterpolator())
                            .setDuration(500).xBy((parentWidth - width - x).toFloat()).start()
                    } else {
                        //靠左吸附
                       val   objectAnimator =
                            ObjectAnimator.ofFloat(
                               this,
                                "x",
                                x,
                                0f
                            )
                            objectAnimator.interpolator = DecelerateInterpolator()
                        objectAnimator
                            .setDuration(500)
                            .start()
                    }
                } else {
                    performClick()
                }
            }
        }
        // While isNotDrag holds, the event is consumed here and super never sees it.
        return if (isNotDrag) {
            true
        } else super.onTouchEvent(event)
    }

    /**
     * 未拖拽且控件贴在左右边缘时视为不可拖拽
     *
     * @return true 不可拖拽，交由click事件处理
     */
    private val isNotDrag: Boolean
        private get() = !isDrag && (x == 0f || x.toInt() == parentWidth - width)
}
