/*
 * Sizes and draws text by its tight glyph bounds instead of the usual line metrics, so padding and
 * font spacing add no space. The bounds computed during measure are reused when drawing.
 */
package com.mitemex.hangzhoubanshi.pages.cityeye.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 没有Padding的TextView，按文字的实际边界测量和绘制
 */
public class NoPaddingTextView extends AppCompatTextView {

    private Rect minRect;

    public NoPaddingTextView(Context context) {
        super(context);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Created once and then reused, because onMeasure can run often.
        if (minRect == null) {
            minRect = new Rect();
        }
        Paint textPaint = getPaint();
        String text = getText().toString();
        // The bounds are relative to the text origin on the baseline, so top is usually negative.
        textPaint.getTextBounds(text, 0, getText().length(), minRect);
        int w = minRect.width();
        int h = minRect.height();
        // This replaces the size chosen by super and ignores both padding and the measure specs.
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        // This relies on minRect from a prior measure pass.
        int x = minRect.left;
        int y = minRect.top;
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        // Drawing at (-left, -top) moves the bounds to the view's corner. For example, left=2 and
        // top=-30 draw at (-2, 30). super.onDraw is not called, so only this text is painted.
        canvas.drawText(text, -x, -y, textPaint);
    }

}
