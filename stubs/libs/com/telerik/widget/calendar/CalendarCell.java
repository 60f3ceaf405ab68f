// Stand-in for Telerik's calendar (UI for Android, not served; the roaming date screens).
package com.telerik.widget.calendar;

import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;

/** One cell of the month grid: the title, a day's name or a date (its day's first moment). */
public class CalendarCell {
    private final CalendarCellType type;
    private final long date;
    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF bounds;
    int gravity = Gravity.CENTER;

    CalendarCell(CalendarCellType type, long date, String text, RectF bounds) {
        this.type = type;
        this.date = date;
        this.text = text;
        this.bounds = bounds;
    }

    public CalendarCellType getCellType() {
        return type;
    }

    public long getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public RectF getBounds() {
        return bounds;
    }

    public int textPositionX() {
        return (int) (bounds.centerX() - textPaint.measureText(text) / 2);
    }

    /** The baseline: near the cell's top for Gravity.TOP, else centred. */
    public int textPositionY() {
        Paint.FontMetrics m = textPaint.getFontMetrics();
        return (int) ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP
                ? bounds.top + bounds.height() / 8 - m.ascent
                : bounds.centerY() - (m.ascent + m.descent) / 2);
    }

    /** The grid doesn't scroll while drawn, so cells sit where they are laid out. */
    public int getVirtualOffsetX() {
        return 0;
    }

    public int getVirtualOffsetY() {
        return 0;
    }
}
