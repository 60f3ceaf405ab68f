// Stand-in for Telerik's calendar (UI for Android, not served; the roaming date screens).
package com.telerik.widget.calendar;

public enum CalendarCellType {
    Title, DayName, Date
}
