// Stand-in for Telerik's calendar (UI for Android, not served; the roaming date screens).
package com.telerik.widget.calendar.decorations;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.telerik.widget.calendar.CalendarCell;
import com.telerik.widget.calendar.RadCalendarView;

/** Draws the selected cells: its shape in the colour, then the cell's text. */
public abstract class CellDecorator {
    protected final RadCalendarView owner;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int color;
    protected float scale = 1;
    protected boolean stroked = true;

    public CellDecorator(RadCalendarView owner) {
        this.owner = owner;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setStroked(boolean stroked) {
        this.stroked = stroked;
    }

    /** Called by the calendar for each selected cell. */
    public void render(Canvas canvas, CalendarCell cell) {
        renderCell(canvas, cell);
    }

    protected abstract void renderCell(Canvas canvas, CalendarCell cell);

    protected void drawText(Canvas canvas, CalendarCell cell) {
        canvas.drawText(cell.getText(), cell.textPositionX(), cell.textPositionY(), cell.getTextPaint());
    }

    protected Paint shapePaint(int color) {
        paint.setColor(color);
        paint.setStyle(stroked ? Paint.Style.STROKE : Paint.Style.FILL);
        return paint;
    }
}
