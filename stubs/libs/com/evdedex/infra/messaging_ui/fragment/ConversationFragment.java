package com.evdedex.infra.messaging_ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evdedex.messaging.sdk.api.EvdeDex;

/**
 * The conversation screen's fragment: starts the conversation when shown and reports its close.
 */
public class ConversationFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EvdeDex.conversationShown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EvdeDex.conversationClosed();
    }

    /**
     * The conversation takes no back press of its own.
     */
    public boolean onBackPressed() {
        return false;
    }
}
