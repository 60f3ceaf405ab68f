package com.fennofen.mysingtel.ui.fragments;

import com.fennofen.mysingtel.util.AppConfig;

import java.util.ArrayList;

/** The add-ons tab's own page: the line's add-ons as last fetched (AddOnHistoryTask). */
public class MyAddOnsFragment extends AllAddOnsFragment {
    @Override
    ArrayList products() {
        return AppConfig.getAddOnHistoryList();
    }
}
