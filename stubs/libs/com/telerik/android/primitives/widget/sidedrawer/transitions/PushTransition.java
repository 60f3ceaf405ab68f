// Stand-in for Telerik's PushTransition (not served): the open drawer pushes the main content aside.
package com.telerik.android.primitives.widget.sidedrawer.transitions;

import android.view.View;

import com.telerik.android.primitives.widget.sidedrawer.DrawerLocation;
import com.telerik.android.primitives.widget.sidedrawer.DrawerTransition;

public class PushTransition implements DrawerTransition {
    @Override
    public void apply(View mainContent, int drawerSize, DrawerLocation location, boolean open) {
        int shift = open ? drawerSize : 0;
        mainContent.setTranslationX(location == DrawerLocation.RIGHT ? -shift : location == DrawerLocation.LEFT ? shift : 0);
        mainContent.setTranslationY(location == DrawerLocation.BOTTOM ? -shift : location == DrawerLocation.TOP ? shift : 0);
    }
}
