/*
 * Shared screen for choosing a new or recontract service. Subclasses put a key and a type into the
 * arguments; onCreateView reads them, binds the list, header and description views, and sets the
 * header texts to match the type. The key is also used as the action bar title on every resume.
 * Once a choice is made, subclasses call proccedToStoreOrHandset. It either opens the handset
 * screen straight away or fetches the store list first and then opens the store screen.
 */
package com.fennofen.mysingtel.ui.fragments.more.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.more.appointment.ChooseStoreCategory;
import com.fennofen.mysingtel.service.AppointmentService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.MainActivity;

import java.util.ArrayList;

/**
 * Base class for choosing new/recontract service.
 */

public abstract class BaseAppointmentServiceFragment extends BaseAppointmentFragment {

    /**
     * ARGS_KEY holds the text used as the action bar title. ARGS_TYPE selects the header texts in
     * showStaticDataForType, which compares against the same two strings as TYPE_NEW and
     * TYPE_RECONTRACT.
     */
    protected static final String ARGS_KEY = "args_key";
    protected static final String ARGS_TYPE = "args_type";
    protected static final String TYPE_NEW = "newservice";
    protected static final String TYPE_RECONTRACT = "existingservice";

    ListView lvService;
    TextView tvLVHeader, tvHeader, tvDesc;

    String key, type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointment_service, container, false);
        key = getArguments().getString(ARGS_KEY);
        type = getArguments().getString(ARGS_TYPE);
        initViews(view);
        showStaticDataForType();
        return view;
    }

    private void initViews(View v) {
        lvService = (ListView) v.findViewById(R.id.lvService);
        tvHeader = (TextView) v.findViewById(R.id.tvHeader);
        tvDesc = (TextView) v.findViewById(R.id.tvDesc);
    }

    private void showStaticDataForType() {
        // A type other than these two leaves the header and description at whatever the layout
        // provides.
        if (type.equals("newservice")) {
            tvHeader.setText(R.string.appointment_new_header);
            tvDesc.setText(R.string.appointment_new_desc);
        } else if (type.equals("existingservice")) {
            tvHeader.setText(R.string.appointment_recontract_header);
            tvDesc.setText(R.string.appointment_recontract_desc);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(key);
    }

    /**
     * Both branches hide the progress dialog that the calling subclass is expected to have shown.
     * The handset branch makes no request and hides it at once, passing false and the icon URL to
     * AppointmentHandsetFragment. The store branch hides it only when the store list arrives.
     */
    protected void proccedToStoreOrHandset(boolean handset, String serviceIconUrl) {
        if (handset) {
            hideProgressDialog();
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).switchFragment(AppointmentHandsetFragment.getInstance(
                        false, serviceIconUrl), true);
            }
        } else {
            // The store list is requested with an empty string and false, and the same empty
            // string and false go to AppointmentStoreFragment along with the result.
            AppointmentService.storeList("", false)
                    .setSuccessListener(new IService.OnSuccessListener<ArrayList<ChooseStoreCategory>>() {
                        @Override
                        public void onSuccess(ArrayList<ChooseStoreCategory> result) {
                            hideProgressDialog();
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).switchFragment(AppointmentStoreFragment
                                        .getInstance(result, false, ""), true);
                            }
                        }
                    }).setFailListener(this).execute();
        }
    }
}
