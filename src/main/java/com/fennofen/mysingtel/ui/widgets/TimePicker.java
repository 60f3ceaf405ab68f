/*
 * Compound time picker inflated from a layout with an hour NumberPicker, a minute NumberPicker and
 * an AM/PM button. The hour is stored in 24-hour form and shown in 12-hour form while is24Hour is
 * false, and the button label follows from it. setHour and setMinute update the pickers and notify
 * the PickerChangeListener, and change listeners on the child views call back into this class.
 * Hour and minute are carried across state saving by SavedState.
 */
package com.fennofen.mysingtel.ui.widgets;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fennofen.mysingtel.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class TimePicker extends FrameLayout {

    final String amLabel;
    final String pmLabel;
    final Button amPmButton;

    int hour = 0;
    int minute = 0;
    boolean isAm;
    Boolean is24Hour = false;

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private PickerChangeListener listener;

    /**
     * Shared placeholder listener, so listener is not null before setListener is called.
     */
    private static final PickerChangeListener defaultListener = new DefaultPickerChangeListener();
    
    public TimePicker(final Context context) {
        this(context, null);
    }

    public TimePicker(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePicker(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs ,defStyle);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_time_picker, this, true);

        hourPicker = (NumberPicker) findViewById(R.id.hour);
        hourPicker.setOnValueChangeListener(new HourChangeListener(this));

        minutePicker = (NumberPicker) findViewById(R.id.minute);
        minutePicker.setRange(0, 59);
        minutePicker.setSpeed(100L);
        minutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        minutePicker.setOnValueChangeListener(new MinuteChangeListener(this));

        // amPm button default stuff
        amPmButton = (Button) findViewById(R.id.amPm);
        // is24Hour is still false here, so the 12-hour branch runs: hours 1–12 with no zero
        // padding and a visible AM/PM button.
        if (is24Hour) {
            hourPicker.setRange(0, 23);
            hourPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
            amPmButton.setVisibility(View.GONE);
        } else {
            hourPicker.setRange(1, 12);
            hourPicker.setFormatter(null);
            amPmButton.setVisibility(View.VISIBLE);
        }

        // Current time from the default time zone. The listener is assigned before setHour and
        // setMinute below because both call it.
        final Calendar calendar = Calendar.getInstance();

        // initialize to default listener
        listener = defaultListener;

        // initialize to current time
        setHour(calendar.get(Calendar.HOUR_OF_DAY));
        setMinute(calendar.get(Calendar.MINUTE));

        // by default we're not in 24h mode, so we update isAm and set the am/pm button appropriately
        isAm = (hour < 12);

        // setHour above ran before these final labels were assigned, so the text it set came from
        // a null label; the button text is set again just below. The strings come from the default
        // locale.
        String[] amPmStrings = new DateFormatSymbols().getAmPmStrings();
        amLabel = amPmStrings[0];
        pmLabel = amPmStrings[1];
        amPmButton.setText((isAm) ? amLabel : pmLabel);

        amPmButton.setOnClickListener(new AmPmClickListener(this));

        // A view that starts out disabled passes that state on to the pickers and the button.
        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    /**
     * Passes the current minute as the value argument of onPickerChanged.
     */
    final void notifyTimeChanged() {
        listener.onPickerChanged(this, minute);
    }

    public final Integer getHour() {
        return hour;
    }

    public final void setListener(PickerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the 24-hour value and, outside 24-hour mode, shows it in 12-hour form: 0 shows as 12
     * AM, 12 as 12 PM and 13 as 1 PM. The value is not range-checked here.
     */
    public final void setHour(Integer hour) {
        this.hour = hour;

        int displayHour = this.hour;

        if (!is24Hour) {
            if (displayHour > 12) {
                displayHour -= 12;
            } else if (displayHour == 0) {
                displayHour = 12;
            }
        }

        this.hourPicker.setValue(displayHour);
        isAm = (this.hour < 12);
        this.amPmButton.setText((isAm) ? amLabel : pmLabel);
        notifyTimeChanged();
    }

    public final Integer getMinute() {
        return minute;
    }

    public final void setMinute(Integer minute) {
        this.minute = minute;
        this.minutePicker.setValue(this.minute);
        // Notifies the listener directly with the same arguments notifyTimeChanged passes.
        this.listener.onPickerChanged(this, this.minute);
    }

    @Override
    public int getBaseline() {
        return hourPicker.getBaseline();
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // Assumes the state came from onSaveInstanceState, since any other Parcelable fails this
        // cast. Restoring the hour and then the minute notifies the listener once for each.
        final TimePicker.SavedState savedState = (TimePicker.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setHour(savedState.getHour());
        setMinute(savedState.getMinute());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        return new TimePicker.SavedState(superState, hour, minute);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // Pushes the enabled state down to every child control.
        super.setEnabled(enabled);
        minutePicker.setEnabled(enabled);
        hourPicker.setEnabled(enabled);
        amPmButton.setEnabled(enabled);
    }

    /**
     * Parcelable holder that adds hour and minute to the FrameLayout's own saved state; CREATOR is
     * what the framework uses to rebuild it from a Parcel.
     */
    static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator CREATOR = new TimePickerSavedStateCreator();

        private final int hour;
        private final int minute;

        private SavedState(final Parcelable superState, final int hour, final int minute) {
            super(superState);
            this.hour = hour;
            this.minute = minute;
        }

        SavedState(final Parcel in) {
            super(in);
            hour = in.readInt();
            minute = in.readInt();
        }

        public final int getHour() {
            return hour;
        }

        public final int getMinute() {
            return minute;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // Writes hour and then minute; the Parcel constructor reads them in the same order, so
            // the two must stay in step.
            super.writeToParcel(dest, flags);
            dest.writeInt(hour);
            dest.writeInt(minute);
        }
    }
}
