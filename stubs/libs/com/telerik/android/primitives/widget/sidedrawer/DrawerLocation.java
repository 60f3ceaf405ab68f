// Stand-in for Telerik's DrawerLocation (UI for Android, not served): the edge the drawer opens from.
package com.telerik.android.primitives.widget.sidedrawer;

public enum DrawerLocation {
    LEFT, RIGHT, TOP, BOTTOM
}
