/*
 * Lists service types for a new appointment; on a tap it records the choice and validates it with
 * the server before moving on. The arguments carry the key and type under args_key and args_type,
 * plus a list of ServiceType groups that showServiceData flattens into one list. The tap handler
 * passes the inherited key and type fields into the selection. A successful validation ends in the
 * inherited proccedToStoreOrHandset. The same happens for a failure response whose code is
 * ResponseCode.SUCCESS, once the user accepts a prompt. Any other failure goes to handleFail.
 */
package com.fennofen.mysingtel.ui.fragments.more.appointment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.appointment.SelectedService;
import com.fennofen.mysingtel.domain.more.appointment.ServiceType;
import com.fennofen.mysingtel.domain.more.appointment.ServiceTypeItem;
import com.fennofen.mysingtel.service.AppointmentService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.adapter.AppointmentServiceListAdapter;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.ResponseCode;

import java.util.ArrayList;

public class AppointmentNewServiceFragment extends BaseAppointmentServiceFragment {
    private static final String ARGS_SERVICES = "args_services";

    ArrayList<ServiceType> serviceTypes;

    public static AppointmentNewServiceFragment getInstance(String key, String type, ArrayList<ServiceType> serviceTypes) {
        AppointmentNewServiceFragment fragment = new AppointmentNewServiceFragment();
        Bundle b = new Bundle();
        b.putString("args_key", key);
        b.putString("args_type", type);
        b.putSerializable(ARGS_SERVICES, serviceTypes);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read here, before showServiceData runs at the end of this method, which needs the list
        // to be set.
        serviceTypes = (ArrayList<ServiceType>) getArguments().getSerializable(ARGS_SERVICES);
        lvService.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final AppointmentServiceListAdapter.ViewHolder holder = (AppointmentServiceListAdapter.ViewHolder) view.getTag();
                final ServiceTypeItem serType = (ServiceTypeItem) holder.item;


                AnalyticTracker.trackByEventName(getActivity(),"Selected ["+serType.getSevname()+"]","More - Book appointment - New service","item_click");

                // Copied into a final local so that the validation callbacks and the prompt can
                // use it after the tap returns.
                final boolean isMobile = serType.isMobile();

                // The choice is stored as service number 0, with the service type id as its third
                // argument and 0 as its fourth.
                SelectedService selService = new SelectedService(key,serType.getSevname(),serType.getServiceTypeId(),0,type);
                selService.setImageUrl(serType.getServiceImgURL());
                GlobalVariables.updateSelServiceList(0,selService);

                showProgressDialog();
                AppointmentService.validateTransaction(type, serType.getServiceTypeId(), isMobile).setSuccessListener(new IService.OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        validationSucceeded(isMobile,serType.getServiceImgURL());
                    }
                }).setFailListener(new IService.OnFailListener() {
                    @Override
                    public void onFail(Response response) {
                        hideProgressDialog();
                        // A failure that carries the SUCCESS code is treated as a warning the user
                        // may accept. A null response or any other code is passed to handleFail.
                        if (response != null && response.getCode() == ResponseCode.SUCCESS) {
                            showValidationPrompt(response.getMessage(), isMobile,serType.getServiceImgURL());
                        } else {
                            handleFail(response);
                        }
                    }
                }).execute();
            }
        });
        showServiceData();

        AnalyticTracker.trackByScreenName(getActivity(),"More - Book appointment - New service");
    }

    private void showValidationPrompt(String message, final boolean isMobile, final String serviceImageUrl) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog is shown again because onFail hid it; Proceed then takes the
                // same path as a successful validation.
                showProgressDialog();
                AnalyticTracker.trackByEventName(getActivity(),"validation:alert dialog["+getString(R.string.proceed)+"]","More - Book appointment - New service","dialog_proceed_btn_press");
                        validationSucceeded(isMobile,serviceImageUrl);
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticTracker.trackByEventName(getActivity(),"validation:alert dialog["+getString(R.string.dialog_cancel)+"]","More - Book appointment - New service","dialog_negative_btn_press");
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Touches outside the dialog do not dismiss it, so the user must choose Proceed or Cancel.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Both the success callback and the accepted prompt reach this method, so the next step is
     * decided in one place.
     */
    private void validationSucceeded(boolean isMobile,String serviceImageUrl) {
        proccedToStoreOrHandset(isMobile,serviceImageUrl);

    }

    /**
     * Concatenates each group's items in group order. For example, groups with 3 and 2 services
     * give 5 rows, with the first group's 3 rows on top.
     */
    private void showServiceData() {
        ArrayList<ServiceTypeItem> items = new ArrayList<>();
        for (ServiceType serviceType : serviceTypes) {
            items.addAll(serviceType.getSevList());
        }

        AppointmentServiceListAdapter adapter = new AppointmentServiceListAdapter(getActivity(), items);
        lvService.setAdapter(adapter);
    }

}
