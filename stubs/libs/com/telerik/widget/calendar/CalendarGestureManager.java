// Stand-in for Telerik's calendar (UI for Android, not served; the roaming date screens).
package com.telerik.widget.calendar;

/**
 * The gestures that switch between month, week and year views. The stand-in shows months only,
 * so there is nothing to switch to: each setting is taken and changes nothing.
 */
public class CalendarGestureManager {
    public void setDoubleTapToChangeDisplayMode(boolean value) {
    }

    public void setPinchCloseToChangeDisplayMode(boolean value) {
    }

    public void setPinchOpenToChangeDisplayMode(boolean value) {
    }

    public void setTapToChangeDisplayMode(boolean value) {
    }

    public void setSwipeDownToChangeDisplayMode(boolean value) {
    }

    public void setSwipeUpToChangeDisplayMode(boolean value) {
    }
}
