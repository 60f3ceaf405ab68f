/*
 * Binds the four text views of one historical-log view in the constructor and exposes each through
 * a getter plus a String setter that writes text into that view.
 */
package com.fennofen.mysingtel.ui.wrapper;

import android.view.View;
import android.widget.TextView;

import com.fennofen.mysingtel.R;

public class HistoricalLogWrapper {
    /**
     * Fields are package-private, so classes in this package can reach the views directly as well
     * as through the getters.
     */
    TextView tvDateTIme;
    TextView tvLocation;
    TextView tvNature;
    TextView tvEDate;

    public HistoricalLogWrapper(View view){
        this.tvDateTIme = (TextView) view.findViewById(R.id.tvDateTime);
        this.tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        this.tvNature = (TextView) view.findViewById(R.id.tvNature);
        this.tvEDate = (TextView) view.findViewById(R.id.tvEDate);
    }

    public TextView getTvDateTIme() {
        return tvDateTIme;
    }

    /**
     * The setters change only displayed text; the view references never change after construction.
     */
    public void setTvDateTIme(String tvDateTIme) {
        this.tvDateTIme.setText(tvDateTIme);
    }

    public TextView getTvLocation() {
        return tvLocation;
    }

    public void setTvLocation(String tvLocation) {
        this.tvLocation.setText(tvLocation);
    }

    public TextView getTvNature() {
        return tvNature;
    }

    public void setTvNature(String tvNature) {
        this.tvNature.setText(tvNature);
    }

    public TextView getTvEDate() {
        return tvEDate;
    }

    public void setTvEDate(String tvEDate) {
        this.tvEDate.setText(tvEDate);
    }
}
