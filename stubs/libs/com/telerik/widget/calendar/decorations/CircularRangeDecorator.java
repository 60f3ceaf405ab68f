// Stand-in for Telerik's calendar (UI for Android, not served; the roaming date screens).
package com.telerik.widget.calendar.decorations;

import android.graphics.Canvas;

import com.telerik.widget.calendar.RadCalendarView;

/** A range band with round ends: a circle on each day of it. */
public class CircularRangeDecorator extends RangeDecorator {
    public CircularRangeDecorator(RadCalendarView owner) {
        super(owner);
    }

    @Override
    protected void renderShape(Canvas canvas, float centerX, float centerY, float size) {
        canvas.drawCircle(centerX, centerY, size, paint);
    }
}
