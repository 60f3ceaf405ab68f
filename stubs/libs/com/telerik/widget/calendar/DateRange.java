// Stand-in for Telerik's calendar (UI for Android, not served; the roaming date screens).
package com.telerik.widget.calendar;

/** A span of days, from the start's day to the end's day (both in). */
public class DateRange {
    private final long start, end;

    public DateRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
