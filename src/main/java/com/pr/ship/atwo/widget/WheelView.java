package com.pr.ship.atwo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of labels of which one is selected: a tap selects a label, marks it and reports its
 * index.
 */
public class WheelView extends LinearLayout {

    public interface OnWheelItemSelectedListener {
        void onWheelItemSelected(int index);
    }

    private OnWheelItemSelectedListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItems(List<String> items) {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView label = new TextView(getContext());
            label.setText(items.get(i));
            label.setGravity(Gravity.CENTER);
            label.setOnClickListener(v -> {
                selectIndex(index);
                if (listener != null) {
                    listener.onWheelItemSelected(index);
                }
            });
            addView(label, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void selectIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            label.setSelected(i == index);
            label.setTextColor(i == index ? Color.WHITE : Color.DKGRAY);
            label.setBackgroundColor(i == index ? Color.rgb(0x1E, 0x88, 0xE5) : Color.TRANSPARENT);
        }
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }
}
