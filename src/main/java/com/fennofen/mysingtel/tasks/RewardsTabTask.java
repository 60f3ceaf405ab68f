package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.ui.fragments.RedRewardsFragment;

/** A tab of the older home's rewards: its task keeps what it loads (AppConfig) and adds the tab's fragment. */
abstract class RewardsTabTask extends ApiTask {
    protected final RedRewardsFragment fragment;
    protected final String tab;

    RewardsTabTask(Activity activity, RedRewardsFragment fragment, String tab) {
        super(activity, fragment);
        this.fragment = fragment;
        this.tab = tab;
    }
}
