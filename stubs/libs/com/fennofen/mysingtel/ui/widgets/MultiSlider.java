// Stand-in for the multi-thumb slider library (apptik's MultiSlider, which no registry here
// serves) that the project kept in its widgets package: called members only.
package com.fennofen.mysingtel.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A slider with two thumbs on one scale from 0 to max (the tweak-plan screen's split of units).
 * Each thumb keeps its own min and max and never passes its neighbours; the thumb nearest a touch
 * follows the finger. Every change of a thumb's value, by touch or by setValue, is reported to the
 * listener.
 */
public class MultiSlider extends View {

    public interface OnThumbValueChangeListener {
        void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value);
    }

    public class Thumb {
        int min, max, value;

        Thumb(int max, int value) {
            this.max = max;
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setMin(int min) {
            this.min = min;
            setValue(value);
        }

        public void setMax(int max) {
            this.max = max;
            setValue(value);
        }

        public void setValue(int value) {
            int i = thumbs.indexOf(this);
            int low = Math.max(min, i > 0 ? thumbs.get(i - 1).value : min);
            int high = Math.min(max, i < thumbs.size() - 1 ? thumbs.get(i + 1).value : max);
            value = Math.max(low, Math.min(high, value));
            if (value == this.value) return;
            this.value = value;
            invalidate();
            if (listener != null) listener.onValueChanged(MultiSlider.this, this, i, value);
        }
    }

    private final List<Thumb> thumbs = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 12 * getResources().getDisplayMetrics().density;
    private int max = 100;
    private OnThumbValueChangeListener listener;
    private Thumb dragged;

    public MultiSlider(Context context) {
        this(context, null);
    }

    public MultiSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbs.add(new Thumb(max, 0));
        thumbs.add(new Thumb(max, max));
    }

    /** The scale's end; each thumb's max follows it. */
    public void setMax(int max) {
        this.max = max;
        for (int i = thumbs.size() - 1; i >= 0; i--) thumbs.get(i).setMax(max);
    }

    public Thumb getThumb(int index) {
        return thumbs.get(index);
    }

    public void setOnThumbValueChangeListener(OnThumbValueChangeListener listener) {
        this.listener = listener;
    }

    private float x(int value) {
        return radius + (getWidth() - 2 * radius) * value / Math.max(max, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (3 * radius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(0xFFE4002B);
        canvas.drawLine(x(thumbs.get(0).value), y, x(thumbs.get(thumbs.size() - 1).value), y, paint);
        for (Thumb thumb : thumbs) canvas.drawCircle(x(thumb.value), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int value = Math.round((event.getX() - radius) * max / Math.max(getWidth() - 2 * radius, 1));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int best = Integer.MAX_VALUE;
            for (Thumb thumb : thumbs) {
                int distance = Math.abs(value - thumb.value);
                // Of thumbs on one spot, the one on the side of the touch moves.
                if (distance < best || (distance == best && value > thumb.value)) {
                    best = distance;
                    dragged = thumb;
                }
            }
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (dragged != null) dragged.setValue(value);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) dragged = null;
        return true;
    }
}
