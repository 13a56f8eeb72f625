/*
 * Stand-in for the range bar library (not served): a bar with two thumbs that the user drags,
 * kept at least the minimum interval apart, with a text shown above each thumb.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reads none of the library's XML attributes from attrs, unlike the real widget, which takes its
 * rsb_ attributes from the layout. Range and interval come only from setRange, and sizes and
 * colours are fixed in code.
 */
public class RangeSeekBar extends View {

    /**
     * One thumb: its value and the text shown at it.
     */
    public class SeekBar {
        float value;
        String text = "";

        public void setIndicatorText(String text) {
            this.text = text;
            invalidate();
        }
    }

    private final SeekBar left = new SeekBar();
    private final SeekBar right = new SeekBar();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min;
    private float max = 100;
    private float minInterval;
    private SeekBar dragged;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        right.value = max;
    }

    public void setRange(float min, float max, float minInterval) {
        this.min = min;
        this.max = max;
        this.minInterval = minInterval;
        setProgress(left.value, right.value);
    }

    /**
     * Sets both values, kept inside the range and the minimum interval apart.
     */
    public void setProgress(float leftValue, float rightValue) {
        left.value = Math.max(min, Math.min(leftValue, max - minInterval));
        right.value = Math.min(max, Math.max(rightValue, left.value + minInterval));
        changed(false);
    }

    public SeekBar getLeftSeekBar() {
        return left;
    }

    public SeekBar getRightSeekBar() {
        return right;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return getHeight() / 6f;
    }

    private float toX(float value) {
        return radius() + (value - min) / (max - min) * (getWidth() - 2 * radius());
    }

    private float toValue(float x) {
        return min + (x - radius()) / (getWidth() - 2 * radius()) * (max - min);
    }

    private void changed(boolean fromUser) {
        if (listener != null) {
            listener.onRangeChanged(this, left.value, right.value, fromUser);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = Math.abs(event.getX() - toX(left.value)) <= Math.abs(event.getX() - toX(right.value)) ? left : right;
                if (listener != null) {
                    listener.onStartTrackingTouch(this, dragged == left);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged == left) {
                    left.value = Math.max(min, Math.min(toValue(event.getX()), right.value - minInterval));
                } else if (dragged == right) {
                    right.value = Math.min(max, Math.max(toValue(event.getX()), left.value + minInterval));
                }
                changed(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null && dragged != null) {
                    listener.onStopTrackingTouch(this, dragged == left);
                }
                dragged = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() * 2 / 3f;
        paint.setStrokeWidth(radius() / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius(), y, getWidth() - radius(), y, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawLine(toX(left.value), y, toX(right.value), y, paint);
        for (SeekBar thumb : new SeekBar[]{left, right}) {
            float x = toX(thumb.value);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(x, y, radius(), paint);
            paint.setColor(Color.DKGRAY);
            float textWidth = paint.measureText(thumb.text);
            float textX = Math.max(0, Math.min(x - textWidth / 2, getWidth() - textWidth));
            canvas.drawText(thumb.text, textX, y - 2 * radius(), paint);
        }
    }
}
