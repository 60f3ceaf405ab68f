// Stand-in for Telerik's DrawerTransition (not served): moves the main content as the drawer opens.
package com.telerik.android.primitives.widget.sidedrawer;

import android.view.View;

public interface DrawerTransition {
    void apply(View mainContent, int drawerSize, DrawerLocation location, boolean open);
}
