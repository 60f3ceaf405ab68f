/*
 * Lists the roaming countries passed in the launching Intent, narrows them as the user types, and
 * opens a country's rate page in WebViewActivity. The adapter shows filteredCountries, and
 * filterCountries rebuilds that same list from countries in place before notifying the adapter.
 * searchWatcher, registered on the search field, is built with this activity. Item taps read from
 * filteredCountries, so positions refer to the filtered list.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.constants.AppConstants;
import com.fennofen.mysingtel.ui.adapters.CountryListAdapter;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.PhoneNumberValidator;

import java.util.ArrayList;

public class RoamingInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private ListView countryList;
	EditText searchField;
	private ImageButton clearButton;
	
	private Typeface typeface;
	CountryListAdapter adapter;
	ArrayList countries;
	ArrayList filteredCountries;
	
	private TextView titleView;
	
	private TextWatcher searchWatcher = new CountrySearchWatcher(this);

	//Shows only the countries that start with the search text
	static void filterCountries(final RoamingInfoActivity activity)
	{
		// The match is a case-sensitive prefix test, and empty search text matches every country.
		activity.filteredCountries.clear();
		for (int i = 0; i < activity.countries.size(); i++)
		{
			if (((String) activity.countries.get(i)).startsWith(activity.searchField.getText().toString()))
			{
				activity.filteredCountries.add((String) activity.countries.get(i));
			}
		}
		// The adapter holds this same list instance, so a change notice is enough to redraw it.
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(final View v)
	{
		if (v == clearButton)
		{
			// Resets the search text to empty, which in filterCountries matches every country.
			searchField.setText("");
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (savedInstanceState != null)
		{
			//Activity restored from saved state: close it
			finish();
		}
		setContentView(R.layout.activity_roaming_info);

		filteredCountries = new ArrayList();
		countries = this.getIntent().getStringArrayListExtra("countries");
		PhoneNumberValidator.copyList(countries, filteredCountries);
		typeface = AppConfig.getPrimaryTypeface();
		
		// The adapter must get the very filteredCountries instance that filterCountries later
		// edits.
		adapter = new CountryListAdapter(this, filteredCountries);
		
		countryList = (ListView) findViewById(R.id.listview_country);
		searchField = (EditText) findViewById(R.id.edittext_roaminginfo_search);
		clearButton = (ImageButton) findViewById(R.id.imagebutton_roaminginfo_clear);
		
		countryList.setAdapter(adapter);
		countryList.setOnItemClickListener(this);
		searchField.addTextChangedListener(searchWatcher);
		clearButton.setOnClickListener(this);
		//Typeface Assignment
		searchField.setTypeface(typeface);
		
		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText(R.string.title_roaming_rate_info);
		titleView.setTypeface(typeface);
		
	}
	
	@Override
	public void onItemClick(final AdapterView parent, final View view,
			final int position, final long id)
	{
		if (parent == countryList)
		{
			//show country details in web view
			final String s = (String) filteredCountries.get(position);
			final Intent landing = new Intent(this, WebViewActivity.class);
			// The country name is URL-encoded and appended as the country query parameter, and it
			// also becomes the page title.
			landing.putExtra("url", AppConstants.roamingRatesUrl + "&country="
					+ Uri.encode(s));
			landing.putExtra("title", s);
			
			RoamingInfoActivity.this.startActivity(landing);
		}
		
	}
	
}
