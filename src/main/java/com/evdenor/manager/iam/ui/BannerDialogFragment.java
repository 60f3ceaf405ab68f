package com.evdenor.manager.iam.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.evdenor.manager.InAppMessage;
import com.evdenor.manager.inapp.MessageAction;
import com.fennofen.mysingtel.R;

/** Shows a banner in-app message (argument "messageAction") at the top or the bottom of the current screen. */
public class BannerDialogFragment extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.evdenor_message_view, container, false);
        ((WebView) view.findViewById(R.id.evdenor_message_page)).loadUrl(action().getUrl());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setGravity(action().getContainerType() == InAppMessage.InAppType.BANNER_HEADER ? Gravity.TOP : Gravity.BOTTOM);
    }

    private MessageAction action() {
        return getArguments().getParcelable("messageAction");
    }
}
