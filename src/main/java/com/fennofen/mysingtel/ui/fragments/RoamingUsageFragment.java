package com.fennofen.mysingtel.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.domain.RoamingPlan;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingUsage;
import com.fennofen.mysingtel.ui.adapters.RowAdapter;

import java.util.ArrayList;

/** The usage tab's roaming page: the roaming plan's name and usages, or a message when there is no plan. */
public class RoamingUsageFragment extends BaseFragment {
    private RoamingPlan plan;
    private String message;
    private TextView title;
    private ListView list;

    public final void setRoamingPlan(RoamingPlan plan) {
        this.plan = plan;
        message = null;
    }

    public final void setMessage(String message) {
        this.message = message;
        plan = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title = new TextView(getActivity()));
        root.addView(list = new ListView(getActivity()));
        refresh();
        return root;
    }

    public final void refresh() {
        if (title == null) return;
        title.setText(plan != null ? plan.getName() : message);
        list.setAdapter(new RowAdapter<RoamingUsage>(getActivity(), plan != null ? plan.getUsages() : new ArrayList<>()) {
            @Override
            protected String line1(RoamingUsage usage) {
                return usage.getPlanName();
            }

            @Override
            protected String line2(RoamingUsage usage) {
                return usage.getUsage() + " " + usage.getUsageUnit() + " / " + usage.getUsageLimit() + " " + usage.getUsageLimitUnit();
            }
        });
    }
}
