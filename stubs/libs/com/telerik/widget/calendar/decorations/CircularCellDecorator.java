// Stand-in for Telerik's calendar (UI for Android, not served; the roaming date screens).
package com.telerik.widget.calendar.decorations;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.telerik.widget.calendar.CalendarCell;
import com.telerik.widget.calendar.RadCalendarView;

/** A circle in the colour behind a selected date. */
public class CircularCellDecorator extends CellDecorator {
    public CircularCellDecorator(RadCalendarView owner) {
        super(owner);
    }

    @Override
    protected void renderCell(Canvas canvas, CalendarCell cell) {
        RectF b = cell.getBounds();
        canvas.drawCircle(b.centerX(), b.centerY(), Math.min(b.width(), b.height()) / 2 * scale, shapePaint(color));
        drawText(canvas, cell);
    }
}
