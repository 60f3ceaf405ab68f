/*
 * Runs a fragment's route handler at most once per instance: executeRoute calls onExecuteRoute the
 * first time and returns false afterwards.
 */
package com.fennofen.mysingtel.ui.fragments;

import com.fennofen.mysingtel.util.RoutePaths;

public abstract class BaseRouteFragment extends BaseFragment implements RoutePaths.Execute {
    private boolean isRouted = false;

    protected boolean executeRoute() {
        if (!isRouted) {
            isRouted = true;
            return onExecuteRoute();
        }
        return false;
    }

    @Override
    public abstract boolean onExecuteRoute();

}
