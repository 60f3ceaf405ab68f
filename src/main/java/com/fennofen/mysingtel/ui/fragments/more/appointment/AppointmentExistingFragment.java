/*
 * Shows an already booked appointment as a list of its selected services, with a footer button to
 * cancel it. The services arrive as a map keyed by service number. getInstance flattens this map
 * into the argument bundle under string keys, and onCreate rebuilds it. Tapping a row or the
 * cancel button opens the same confirmation dialog. Its request code decides whether Proceed opens
 * the handset screen, loads stores, loads appointment slots or calls the cancel service. Before
 * doing so it copies the map into GlobalVariables, and the store and slot loaders reuse the stock
 * code and shop codes that updateSelServiceDetails pulls from service rows 1 and 2.
 */
package com.fennofen.mysingtel.ui.fragments.more.appointment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.more.appointment.ChooseAppointment;
import com.fennofen.mysingtel.domain.more.appointment.ChooseStoreCategory;
import com.fennofen.mysingtel.domain.more.appointment.SelectedService;
import com.fennofen.mysingtel.service.AppointmentService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.ConfirmAppointmentAdapter;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AppointmentExistingFragment extends BaseAppointmentFragment {
    /**
     * Request codes that showConfirmationPrompt carries into its Proceed handler to pick the
     * action; inside this class only their distinct values matter.
     */
    private static final int CHANGE_HANDSET_REQUEST = 4;
    private static final int CHANGE_STORE_REQUEST = 3;
    private static final int CHANGE_DATE_REQUEST = 7;
    private static final int CHANGE_TIMESLOT_REQUEST = 8;
    private static final int CANCEL_REQUEST = 5;

    ListView lvServiceDetail;
    Button btnCancel;

    private ConfirmAppointmentAdapter confirmAppntAdapter = null;
    /**
     * Services of this appointment keyed by service number; row clicks map number 1 to handset, 2
     * to store, 3 to date and 4 to timeslot.
     */
    private Map<Integer, SelectedService> selServiceHashMap;
    /**
     * Flat copy of the map values, rebuilt by updateSelServiceDetails and sent whole to
     * cancelAppointment.
     */
    private ArrayList<SelectedService> selServiceList;
    /**
     * Null for a date change; for a timeslot change it holds the description of row 3. It is
     * passed to AppointmentTimeFragment in changeTime.
     */
    private String currentDate;
    /**
     * Stock code of service row 1, or empty when no row 1 exists; used by both the store and slot
     * lookups.
     */
    private String handsetStockCode;
    /**
     * Shop codes taken from service row 2, needed by availableAppointment in changeTime.
     */
    private String eShopCode;
    private String prsShopCode;
    /**
     * Row last tapped; changeHandset reads its image URL, so it must be set before that branch
     * runs.
     */
    private SelectedService selectedItem;

    /**
     * Bundle keys are strings, so each entry is stored as a Serializable under the decimal text of
     * its number; for example key 3 goes under "3". onCreate reverses this with Integer.valueOf,
     * which works because only numeric keys are written here.
     */
    public static AppointmentExistingFragment getInstance(Map<Integer,SelectedService> appointmentMap) {
        AppointmentExistingFragment fragment =  new AppointmentExistingFragment();
        Bundle b = new Bundle();

        Set<Integer> keys = appointmentMap.keySet();
        Iterator<Integer> KeyI = keys.iterator();
        int key;
        while(KeyI.hasNext()) {
            key = KeyI.next();
            b.putSerializable(String.valueOf(key),appointmentMap.get(key));
        }
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every argument key is parsed back to an Integer and its value cast to SelectedService,
        // restoring the map that getInstance flattened.
        selServiceHashMap = new HashMap<>(); // get selected list from argument
        if(getArguments() != null){
            Set<String> keys = getArguments().keySet();
            Iterator<String> KeyI = keys.iterator();
            String key;
            while(KeyI.hasNext()) {
                key = KeyI.next();
                selServiceHashMap.put(Integer.valueOf(key), (SelectedService) getArguments().getSerializable(key));
            }
        }

        AnalyticTracker.trackByScreenName(getActivity(),"More - Book appointment - Existing appointments");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_appointment_existing, container, false);

        initViews(v);

        // setData uses the adapter that initViews just created, so initViews must run first.
        setData();
        return v;
    }

    /**
     * Rebuilds selServiceList from the map values and extracts the codes that later service calls
     * need. If more than one row shares a service number, the one seen last in HashMap iteration
     * order wins.
     */
    private void updateSelServiceDetails() {
        if(selServiceList != null){
            selServiceList.clear();
        }
        selServiceList = new ArrayList<SelectedService>();
        selServiceList.addAll(selServiceHashMap.values());
        // Reset on each call so that a map without a handset row gives an empty stock code rather
        // than the previous one.
        handsetStockCode = "";
        for(SelectedService service : selServiceList){
            if(service.getServiceNo() == 1){
                handsetStockCode = service.getStockCode();
            }
            if(service.getServiceNo() == 2){
                eShopCode = service.getEShopCode();
                prsShopCode = service.getPRSShopCode();
            }
        }
    }

    private void initViews(View v){ // to initialize all views

        lvServiceDetail = (ListView) v.findViewById(R.id.lvServiceDetail);
        // The footer is inflated with the list as parent but not attached, then added as a list
        // footer; setupFooterView wires its cancel button.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_existing_appointment,lvServiceDetail,false);
        lvServiceDetail.addFooterView(footerView);
        setupFooterView(footerView);
        // The adapter is built in TYPE_SHOW mode over the same map, and its row clicks go to
        // mItemClickListener.
        confirmAppntAdapter = new ConfirmAppointmentAdapter(getActivity(), selServiceHashMap, mItemClickListener, ConfirmAppointmentAdapter.TYPE_SHOW);
        lvServiceDetail.setAdapter(confirmAppntAdapter);
    }

    private void setupFooterView(View v) {
        btnCancel = (Button)v.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(mCancelClickListener);
    }

    private void setData() {

        // Rebinds the adapter to the map and then derives the list and codes. This keeps the
        // displayed rows and the values used by later calls in step.
        confirmAppntAdapter.setDataList(selServiceHashMap);
        confirmAppntAdapter.notifyDataSetChanged();

        updateSelServiceDetails();
    }

    /**
     * The footer button asks for confirmation with CANCEL_REQUEST; nothing is sent until Proceed
     * is pressed.
     */
    private View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int requestCode = CANCEL_REQUEST;
            String msg = "You are about to cancel your existing appointment.";
            String positiveText = getString(R.string.dialog_proceed);
            String negativeText = getString(R.string.dialog_cancel);

            showConfirmationPrompt(requestCode, msg,positiveText,negativeText);
        }
    };

    /**
     * Maps the tapped row's service number to a request code. For example, number 3 gives
     * CHANGE_DATE_REQUEST. Any other number leaves -1, which matches no case, so Proceed then only
     * dismisses the dialog and publishes the map.
     */
    private ConfirmAppointmentAdapter.ItemClickListener mItemClickListener = new ConfirmAppointmentAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int grpPosition, View convertView, ViewGroup parent, SelectedService item) {
            selectedItem = item;
            int requestCode = -1;
            String msg = "You are about to make changes to your existing appointment.";
            String positiveText = getString(R.string.dialog_proceed);
            String negativeText = getString(R.string.dialog_cancel);

            switch(selectedItem.getServiceNo()){
                case 1:
                    requestCode = CHANGE_HANDSET_REQUEST;
                    break;
                case 2:
                    requestCode = CHANGE_STORE_REQUEST;
                    break;
                case 3:
                    requestCode = CHANGE_DATE_REQUEST;
                    break;
                case 4:
                    requestCode = CHANGE_TIMESLOT_REQUEST;
                    break;
                default:
                    break; // should be not call
            }
            showConfirmationPrompt(requestCode,msg,positiveText,negativeText);
        }
    };

    /**
     * Opens the handset screen in edit mode with the tapped row's image URL. If the host activity
     * is not MainActivity, nothing happens.
     */
    private void changeHandset() {

        // Takes the image URL from the selected handset service.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchFragment(AppointmentHandsetFragment.getInstance(true,selectedItem.getImageUrl()), true);
        }
    }

    /**
     * Fetches the stores for the current stock code with the edit flag set. On success it hides
     * the progress dialog and opens the store screen with the result, the global mobile flag and
     * the same stock code. Failures go to this fragment as the fail listener.
     */
    private void changeStore() {
        showProgressDialog();

        AppointmentService.storeList(handsetStockCode, true).setSuccessListener(new IService.OnSuccessListener<ArrayList<ChooseStoreCategory>>() {
            @Override
            public void onSuccess(ArrayList<ChooseStoreCategory> result) {
                hideProgressDialog();
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).switchFragment(AppointmentStoreFragment.getInstance(result, GlobalVariables.getIsMobile(), handsetStockCode), true);
                }
            }
        }).setFailListener(this).execute();
    }

    /**
     * Fetches free slots for the booked shop codes and stock code. It then opens the time screen
     * with the result and currentDate, which the dialog branch sets just before this call.
     */
    private void changeTime() {
        showProgressDialog();

        AppointmentService.availableAppointment(eShopCode, prsShopCode, true, GlobalVariables.getIsMobile(), handsetStockCode).setSuccessListener(
                new IService.OnSuccessListener<ArrayList<ChooseAppointment>>() {
                    @Override
                    public void onSuccess(ArrayList<ChooseAppointment> result) {
                        hideProgressDialog();
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).switchFragment(AppointmentTimeFragment.getInstance(result, GlobalVariables.getIsMobile(), currentDate), true);
                        }
                    }
                }).setFailListener(this).execute();
    }

    /**
     * Builds the shared Proceed and Cancel dialog. requestCode is final because the Proceed
     * listener reads it later, when the button is pressed.
     */
    private void showConfirmationPrompt(final int requestCode,String message, String positiveText, String negativeText){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Published before the switch, so every branch, including an unmatched code,
                // leaves the shared selection holding this appointment's services.
                GlobalVariables.setSelectedHashMap(selServiceHashMap);
                switch(requestCode){
                    case CHANGE_HANDSET_REQUEST:
                        AnalyticTracker.trackByEventName(getActivity(),"Changing handset in existing appointment","More - Book appointment - Existing appointments","button_press");
                        changeHandset();
                        break;

                    case CHANGE_STORE_REQUEST:
                        AnalyticTracker.trackByEventName(getActivity(),"Changing store in existing appointment","More - Book appointment - Existing appointments","button_press");
                        changeStore();
                        break;

                    case CHANGE_DATE_REQUEST:
                        AnalyticTracker.trackByEventName(getActivity(),"Changing date in existing appointment","More - Book appointment - Existing appointments","button_press");
                        // A date change clears the date, while a timeslot change below keeps the
                        // booked date from row 3's description. Only the timeslot change therefore
                        // hands a date to the time screen.
                        currentDate = null;
                        changeTime();
                        break;

                    case CHANGE_TIMESLOT_REQUEST:
                        AnalyticTracker.trackByEventName(getActivity(),"Changing timeslot in existing appointment","More - Book appointment - Existing appointments","button_press");
                        currentDate = selServiceHashMap.get(3).getDesc();
                        changeTime();
                        break;

                    case CANCEL_REQUEST:
                        AnalyticTracker.trackByEventName(getActivity(),"cancel existing appointment","More - Book appointment - Existing appointments","button_press");
                        showProgressDialog();

                        // Cancels using the global service id and service type and the full list
                        // of this appointment's services.
                        AppointmentService.cancelAppointment(GlobalVariables.getServiceId(),selServiceList,GlobalVariables.getServiceType()).setSuccessListener(new IService.OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                hideProgressDialog();
                                // Shows the server's message. Its OK button dismisses the dialog
                                // and returns to the More page.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                alertDialogBuilder.setMessage(result);
                                alertDialogBuilder.setPositiveButton(getString(R.string.dialog_okay), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (getActivity() instanceof MainActivity) {
                                            ((MainActivity) getActivity()).displayMorePage();
                                        }
                                    }
                                });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                // Touches outside the dialog do not dismiss it, so the OK button
                                // is the way back to the More page.
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();
                                return;
                            }
                        }).setFailListener(AppointmentExistingFragment.this).execute();
                        break;
                }
            }
        });
        // The negative button only dismisses the dialog; the map is not published and no tracking
        // event is logged.
        alertDialogBuilder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set on each resume, so it is restored when the user returns from a later
        // screen.
        setActionBarTitle("Your Appointment");
    }
}
