package com.fennofen.mysingtel.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.fennofen.mysingtel.R;

/**
 * One page of What's New: its picture.
 */
public class WhatsNewFragment extends Fragment {
    public static WhatsNewFragment newInstance(int imageId) {
        WhatsNewFragment fragment = new WhatsNewFragment();
        Bundle args = new Bundle();
        args.putInt("image", imageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = (ImageView) inflater.inflate(R.layout.fragment_whatsnew, container, false);
        view.setImageResource(getArguments().getInt("image"));
        return view;
    }
}
