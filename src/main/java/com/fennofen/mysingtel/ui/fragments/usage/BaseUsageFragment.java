/*
 * Usage screens report the service types they handle and reload their data, forced or not.
 */
package com.fennofen.mysingtel.ui.fragments.usage;

import com.fennofen.mysingtel.ui.fragments.BaseRouteFragment;

public abstract class BaseUsageFragment extends BaseRouteFragment {
    public abstract String[] getSupportTypes();
    public abstract void refreshData(boolean isForce);
}
