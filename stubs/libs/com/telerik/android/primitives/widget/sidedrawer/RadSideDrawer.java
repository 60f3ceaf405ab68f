// Stand-in for Telerik's RadSideDrawer (UI for Android, not served): a frame holding the main
// content and a drawer of the given size at the given edge, shown while open; the transition moves
// the main content. Back closes it unless setCloseOnBackPress(false).
package com.telerik.android.primitives.widget.sidedrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class RadSideDrawer extends FrameLayout {
    private View mainContent;
    private View drawerContent;
    private DrawerTransition transition;
    private DrawerLocation location = DrawerLocation.LEFT;
    private int drawerSize = LayoutParams.WRAP_CONTENT;
    private boolean open;
    private boolean closeOnBackPress = true;

    public RadSideDrawer(Context context) {
        super(context);
    }

    public RadSideDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainContent(int layoutId) {
        if (mainContent != null) removeView(mainContent);
        mainContent = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(mainContent, 0);
    }

    public void setDrawerContent(int layoutId) {
        if (drawerContent != null) removeView(drawerContent);
        drawerContent = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(drawerContent);
        layoutDrawer();
    }

    public void setDrawerTransition(DrawerTransition transition) {
        this.transition = transition;
    }

    public void setDrawerSize(int size) {
        drawerSize = size;
        layoutDrawer();
    }

    public void setDrawerLocation(DrawerLocation location) {
        this.location = location;
        layoutDrawer();
    }

    public void setCloseOnBackPress(boolean close) {
        closeOnBackPress = close;
    }

    public boolean getIsOpen() {
        return open;
    }

    public void setIsOpen(boolean open) {
        this.open = open;
        layoutDrawer();
        if (transition != null && mainContent != null) {
            transition.apply(mainContent, drawerSize, location, open);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (open && closeOnBackPress && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            setIsOpen(false);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void layoutDrawer() {
        if (drawerContent == null) return;
        boolean vertical = location == DrawerLocation.TOP || location == DrawerLocation.BOTTOM;
        LayoutParams params = new LayoutParams(vertical ? LayoutParams.MATCH_PARENT : drawerSize,
                vertical ? drawerSize : LayoutParams.MATCH_PARENT);
        params.gravity = location == DrawerLocation.RIGHT ? Gravity.END : location == DrawerLocation.TOP ? Gravity.TOP
                : location == DrawerLocation.BOTTOM ? Gravity.BOTTOM : Gravity.START;
        drawerContent.setLayoutParams(params);
        drawerContent.setVisibility(open ? VISIBLE : GONE);
    }
}
