package com.fennofen.mysingtel.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.ui.LoginActivity;
import com.fennofen.mysingtel.util.AppConfig;

/**
 * The older home's message in place of a tab (tab: 0 usage, 1 add-ons, 2 rewards, 3 bill); the login
 * instance also offers the login (the bill tab's asks for the bill).
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

    public static MessageFragment newInstance(String message, int tab) {
        return create(message, tab, false);
    }

    public static MessageFragment newLoginInstance(String message, int tab) {
        return create(message, tab, true);
    }

    private static MessageFragment create(String message, int tab, boolean login) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt("tab", tab);
        args.putBoolean("login", login);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        ((TextView) view.findViewById(R.id.textview_message)).setText(getArguments().getString("message"));
        View login = view.findViewById(R.id.button_login);
        login.setVisibility(getArguments().getBoolean("login") ? View.VISIBLE : View.GONE);
        login.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (getArguments().getInt("tab") == 3) AppConfig.setBillLoginRequested(true);
        else AppConfig.setLoginRequested(true);
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }
}
