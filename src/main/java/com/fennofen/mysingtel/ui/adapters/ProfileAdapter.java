package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts a top-up can be paid with; as the older home's menu (mobile or account mode), the lines and
 * accounts with a row to log out, and in account mode without a OnePass account one to log in with OnePass.
 */
public class ProfileAdapter extends RowAdapter<Profile> {
    private final List<Profile> profiles;
    private int selectedPosition = -1;

    public ProfileAdapter(Context context, List items) {
        super(context, new ArrayList<Profile>(items));
        profiles = items;
    }

    public Profile getProfile(int position) {
        return getItem(position);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setMobileMode() {
        setRows(false);
    }

    public void setAccountMode() {
        setRows(true);
    }

    private void setRows(boolean accountMode) {
        clear();
        addAll(profiles);
        if (accountMode && !isOnepassLoggedIn()) add(row(R.string.login_with_onepass));
        add(row(R.string.logout));
    }

    private Profile row(int text) {
        return new Profile(getContext().getString(text), false, 0, false, "");
    }

    /** Whether a OnePass account (a profile of two lines) is among the profiles. */
    public boolean isOnepassLoggedIn() {
        for (Profile p : profiles) if (p.getLineCount() == 2) return true;
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setActivated(position == selectedPosition);
        return view;
    }

    @Override
    protected String line1(Profile item) {
        return item.getAccountId();
    }

    @Override
    protected String line2(Profile item) {
        return item.getDisplayName();
    }
}
