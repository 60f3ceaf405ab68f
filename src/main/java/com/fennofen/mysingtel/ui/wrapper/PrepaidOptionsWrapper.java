/*
 * Keeps one prepaid option view and its title text view, found once under id tvOption.
 */
package com.fennofen.mysingtel.ui.wrapper;

import android.view.View;
import android.widget.TextView;

import com.fennofen.mysingtel.R;

public class PrepaidOptionsWrapper {
    private View base;
    private TextView tvTitle;

    public PrepaidOptionsWrapper(View view) {
        this.base = view;
        this.tvTitle = (TextView) view.findViewById(R.id.tvOption);
    }

    public View getBase() {
        return base;
    }

    /**
     * Replacing base does not look tvTitle up again; it stays the view found in the first base.
     */
    public void setBase(View base) {
        this.base = base;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setTvTitle(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }
}
