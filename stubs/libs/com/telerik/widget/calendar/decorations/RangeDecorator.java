// Stand-in for Telerik's calendar (UI for Android, not served; the roaming date screens).
package com.telerik.widget.calendar.decorations;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.telerik.widget.calendar.CalendarCell;
import com.telerik.widget.calendar.RadCalendarView;

/**
 * Joins the days of the selected range with a band in the shape colour, marking its first and
 * last day with an indicator below the text.
 */
public abstract class RangeDecorator extends CellDecorator {
    protected long firstDateForDecoration, lastDateForDecoration;
    protected int indicatorSize;
    private int shapeColor;
    private float shapeScale = 0.9f;

    public RangeDecorator(RadCalendarView owner) {
        super(owner);
    }

    public void setShapeColor(int shapeColor) {
        this.shapeColor = shapeColor;
    }

    public float getShapeScale() {
        return shapeScale;
    }

    @Override
    public void render(Canvas canvas, CalendarCell cell) {
        firstDateForDecoration = RadCalendarView.day(owner.getSelectedRange().getStart());
        lastDateForDecoration = RadCalendarView.day(owner.getSelectedRange().getEnd());
        indicatorSize = (int) (cell.getBounds().height() / 12);
        super.render(canvas, cell);
    }

    @Override
    protected void renderCell(Canvas canvas, CalendarCell cell) {
        RectF b = cell.getBounds();
        float half = Math.min(b.width(), b.height()) / 2 * scale * shapeScale;
        boolean first = cell.getDate() == firstDateForDecoration, last = cell.getDate() == lastDateForDecoration;
        canvas.drawRect(first ? b.centerX() : b.left, b.centerY() - half, last ? b.centerX() : b.right, b.centerY() + half, shapePaint(shapeColor));
        renderShape(canvas, b.centerX(), b.centerY(), half);
        if (first || last) renderIndicator(canvas, (int) b.centerX(), (int) (b.bottom - 2 * indicatorSize));
        drawText(canvas, cell);
    }

    protected abstract void renderShape(Canvas canvas, float centerX, float centerY, float size);

    protected void renderIndicator(Canvas canvas, int centerX, int centerY) {
        canvas.drawCircle(centerX, centerY, indicatorSize, shapePaint(color));
    }
}
