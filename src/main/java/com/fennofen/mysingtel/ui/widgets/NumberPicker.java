package com.fennofen.mysingtel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/** A wheel of the time picker: a value within a range, stepped by its + and - buttons (held: repeated at its speed), wrapping round at the ends. */
public class NumberPicker extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public static final android.widget.NumberPicker.Formatter TWO_DIGIT_FORMATTER = value -> String.format(Locale.US, "%02d", value);

    private final Button increment;
    private final Button decrement;
    private final TextView text;
    private int min;
    private int max;
    private int value;
    private long speed = 300L;
    private android.widget.NumberPicker.Formatter formatter;
    private OnValueChangeListener listener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        increment = new Button(context);
        increment.setText("+");
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        decrement = new Button(context);
        decrement.setText("-");
        for (View v : new View[] {increment, text, decrement}) addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        increment.setOnClickListener(this);
        decrement.setOnClickListener(this);
        increment.setOnLongClickListener(this);
        decrement.setOnLongClickListener(this);
    }

    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        setValue(Math.max(min, Math.min(max, value)));
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setFormatter(android.widget.NumberPicker.Formatter formatter) {
        this.formatter = formatter;
        setValue(value);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public void setValue(int value) {
        this.value = value;
        text.setText(formatter == null ? String.valueOf(value) : formatter.format(value));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        increment.setEnabled(enabled);
        decrement.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        int old = value;
        int next = v == increment ? value + 1 : value - 1;
        setValue(next > max ? min : next < min ? max : next);
        if (listener != null) listener.onValueChange(this, old, value);
    }

    @Override
    public boolean onLongClick(final View v) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!v.isPressed()) return;
                onClick(v);
                postDelayed(this, speed);
            }
        });
        return true;
    }
}
