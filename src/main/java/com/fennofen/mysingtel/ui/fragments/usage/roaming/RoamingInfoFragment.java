/*
 * Lists roaming destinations by name under a search box. onCreateView wires the views, starts a
 * single fetch and records a screen view. When the fetch succeeds, the list of strings is stored
 * and setViewData builds the adapter, registers the filter listener and only then attaches the
 * text watcher. Each text change toggles the clear icon and filters the adapter, and the adapter
 * reports the match count back so the not-found label can be shown or hidden. Tapping a
 * destination opens a web page of that country's rates.
 */
package com.fennofen.mysingtel.ui.fragments.usage.roaming;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.listener.AdapterFilterListener;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.RoamingService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.adapter.RoamingInfoAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.ArrayList;

public class RoamingInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    FrameLayout flSearch;
    EditText etSearch;
    TextView tvNotFound;
    ImageView ivClear;
    ListView lvDestinations;

    private RoamingInfoAdapter adapter;
    private ArrayList<String> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_roaming_info, container, false);
        initViews(v);
        fetchData();
        AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Roaming - Rates and information");
        return v;
    }

    private void initViews(View v) {
        flSearch = (FrameLayout) v.findViewById(R.id.flSearch);
        lvDestinations = (ListView) v.findViewById(R.id.lvDestinations);
        tvNotFound = (TextView) v.findViewById(R.id.tvNotFound);
        ivClear = (ImageView) v.findViewById(R.id.ivClear);
        etSearch = (EditText) v.findViewById(R.id.etSearch);
        lvDestinations.setOnItemClickListener(this);

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticTracker.trackByEventName(getActivity(), "clear button tapped", "Mobile - Roaming - Rates and information", "button_press");
                // Clearing the text fires the text watcher, which hides this icon and refilters
                // with an empty query.
                etSearch.setText("");
            }
        });
    }

    /**
     * This runs only from onCreateView, so resuming the fragment does not refetch the list.
     */
    private void fetchData() {
        showProgressDialog();

        RoamingService.getInformation().setSuccessListener(new IService.OnSuccessListener<ArrayList<String>>() {
            @Override
            public void onSuccess(ArrayList<String> result) {
                list = result;
                hideProgressDialog();
                setViewData();
            }
        }).setFailListener(new IService.OnFailListener() {
            @Override
            public void onFail(Response response) {
                // On failure only the dialog is hidden. No adapter is built and the watcher is
                // never attached, so the list stays empty and typing filters nothing.
                hideProgressDialog();
            }
        }).execute();
    }

    private void setViewData() {
        adapter = new RoamingInfoAdapter(getActivity(), R.layout.item_roaming_info, list);
        lvDestinations.setAdapter(adapter);
        adapter.setListener(adapterFilterListener);
        // The watcher is added last because onTextChanged calls adapter.getFilter() directly.
        // Attaching it before the adapter exists would let a keystroke dereference null.
        etSearch.addTextChangedListener(mSearchTextChangedListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is restored when the user returns from another
        // screen.
        setActionBarTitle("Roaming Information");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RoamingInfoAdapter.ViewHolder holder = (RoamingInfoAdapter.ViewHolder) view.getTag();
        // Country and user agent are URI-encoded before being placed in the query string; for
        // example, a space in a country name becomes %20. The country name also serves as the web
        // page title.
        AnalyticTracker.trackByEventName(getActivity(), "Selected[" + holder.getCountry() + "]", "Mobile - Roaming - Rates and information", "item_click");

        ((BaseActivity) getActivity()).startWebActivity(holder.getCountry(), HttpHelper.getEcapsUrl() + "/roamingrates.jsp?agent=" + Uri.encode(GlobalVariables.getUserAgent()) + "&country=" + Uri.encode(holder.getCountry()));
    }

    private TextWatcher mSearchTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty query hides the clear icon; any text, even one character, shows it.
            if (s.length() == 0)
                ivClear.setVisibility(View.GONE);
            else
                ivClear.setVisibility(View.VISIBLE);

            // Android's Filter runs the match off the main thread and publishes later, so the
            // match count arrives through adapterFilterListener, not here.
            adapter.getFilter().filter(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private AdapterFilterListener adapterFilterListener = new AdapterFilterListener() {
        @Override
        public void OnAdapterFiltered(Object data, int itemSize) {
            // Zero matches show the not-found label; one or more hide it.
            tvNotFound.setVisibility(itemSize > 0 ? View.GONE : View.VISIBLE);
        }
    };
}
