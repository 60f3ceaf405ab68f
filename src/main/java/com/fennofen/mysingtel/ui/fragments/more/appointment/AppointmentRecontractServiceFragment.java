/*
 * Shows the recontract services passed in as arguments. When one is tapped, it runs that service
 * through a chain of server checks and confirmation dialogs before moving on. The tap records the
 * choice in slot 0 of GlobalVariables' shared selection and may ask for confirmation. Then
 * validateTransaction and recontractStatus run in turn. The returned plan either skips the status
 * screen or, after an optional eligibility prompt, leads to the status screen for mobile services
 * or to the store list for the rest. The tapped service's fields are copied onto the fragment
 * because the later callbacks and dialog handlers read them instead of the tapped item.
 */
package com.fennofen.mysingtel.ui.fragments.more.appointment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.appointment.ChooseStoreCategory;
import com.fennofen.mysingtel.domain.more.appointment.RecontractService;
import com.fennofen.mysingtel.domain.more.appointment.SelectedService;
import com.fennofen.mysingtel.domain.more.appointment.plan.MyPlan;
import com.fennofen.mysingtel.service.AppointmentService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.AppointmentServiceListAdapter;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.ResponseCode;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;

public class AppointmentRecontractServiceFragment extends BaseAppointmentServiceFragment {
    /**
     * Request codes passed to showConfirmationPrompt. Its positive button switches on them to pick
     * the next step, so each must stay distinct.
     */
    private static final int VALIDATE_TRAN_REQUEST = 1;
    private static final int CI_ELIGIBILITY_REQUEST = 2;
    private static final int SHOW_PROMPT_REQUEST = 3;
    private static final String ARGS_SERVICES = "args_services";
    /**
     * Read back from the arguments in onViewCreated and handed to the list adapter. The click
     * handler gets its items back through the row tags.
     */
    ArrayList<RecontractService> serviceTypes;
    /**
     * Details of the last tapped service, copied in the click handler so that the validation,
     * status and next-step code running later in callbacks can use them.
     */
    private String serviceTypeId;
    private String serviceNum, serviceName;
    private boolean isMobile;
    /**
     * Set only by displayRecontractCIMessage and read by displayNextStep, which passes it to the
     * status screen for mobile services.
     */
    private MyPlan myPlan;

    public static AppointmentRecontractServiceFragment getInstance(String key, String type, ArrayList<RecontractService> serviceTypes) {
        AppointmentRecontractServiceFragment fragment = new AppointmentRecontractServiceFragment();
        Bundle args = new Bundle();
        args.putString("args_key", key);
        args.putString("args_type", type);
        args.putSerializable(ARGS_SERVICES, serviceTypes);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unchecked cast; getInstance put this list in as a serializable.
        serviceTypes = (ArrayList<RecontractService>) getArguments().getSerializable(ARGS_SERVICES);
        lvService.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row's tag is the adapter's ViewHolder, whose item is the RecontractService
                // from serviceTypes shown in that row.
                AppointmentServiceListAdapter.ViewHolder holder = (AppointmentServiceListAdapter.ViewHolder) view.getTag();
                RecontractService serType = (RecontractService) holder.item;
                AnalyticTracker.trackByEventName(getActivity(), "Selected [" + serType.getServiceName() + "]", "More - Book appointment - Recontract", "item_click");
                serviceName = serType.getServiceName();
                isMobile = serType.isMobile();
                serviceTypeId = serType.getServiceTypeId();
                serviceNum = serType.getServiceNumber();

                // Overwrites slot 0 of the shared selection with this service and its image URL.
                // Later code reads slot 0 back, for example bypassReconCIMessage and the status
                // screen for the image URL.
                SelectedService selService = new SelectedService(key, serType.getServiceName(), serType.getServiceTypeId(), 0, type);
                selService.setImageUrl(serType.getServiceImgURL());
                GlobalVariables.updateSelServiceList(0, selService);

                // Services flagged to show a prompt wait until the user presses proceed, which
                // reaches fireValidationTask through SHOW_PROMPT_REQUEST. Cancel ends the flow
                // here.
                if (serType.isShowPrompt()) {
                    showConfirmationPrompt(SHOW_PROMPT_REQUEST, serType.getMessage(), getString(R.string.proceed), getString(R.string.cancel));
                } else {
                    fireValidationTask();
                }

            }
        });
        showServiceData();
        AnalyticTracker.trackByScreenName(getActivity(), "More - Book appointment - Recontract");
    }

    /**
     * Validates the selection on the server using the type and fields saved by the click handler.
     * The progress dialog stays up into validationSucceeded, which hides it on success.
     */
    private void fireValidationTask() {
        showProgressDialog();

        AppointmentService.validateTransaction(type, serviceTypeId, isMobile).setSuccessListener(new IService.OnSuccessListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                validationSucceeded();
            }
        }).setFailListener(new IService.OnFailListener() {
            @Override
            public void onFail(Response response) {
                hideProgressDialog();
                // A failure that still carries the success code is treated as a warning. Its
                // message is shown, and if the user proceeds, VALIDATE_TRAN_REQUEST continues to
                // validationSucceeded. Any other code goes to handleFail.
                if(response.getCode() == ResponseCode.SUCCESS){
                    showConfirmationPrompt(VALIDATE_TRAN_REQUEST ,response.getMessage(), getString(R.string.dialog_proceed), getString(R.string.dialog_cancel));
                }else{
                    handleFail(response);
                }
            }
        }).execute();
    }

    /**
     * Builds a two-button dialog in which only the positive button advances the flow, the step
     * being chosen by requestCode. The negative button only logs and dismisses. Touching outside
     * the dialog does not close it.
     */
    private void showConfirmationPrompt(final int requestCode, String message, final String positive, final String negative){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticTracker.trackByEventName(getActivity(), "alert dialog ["+positive+"]","More - Book appointment - Recontract", "dialog_proceed_btn_press");
                dialog.dismiss();
                switch (requestCode){
                    case VALIDATE_TRAN_REQUEST:
                    // The fail handler hid the progress dialog before this prompt, so it is shown
                    // again here. validationSucceeded hides it when its request succeeds.
                    showProgressDialog();
                    validationSucceeded();
                        break;
                    case CI_ELIGIBILITY_REQUEST:
                        displayNextStep();
                        break;
                    case SHOW_PROMPT_REQUEST:
                        fireValidationTask();
                        break;

                }

            }
        });

        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticTracker.trackByEventName(getActivity(), "alert dialog["+negative+"]","More - Book appointment - Recontract", "dialog_negative_btn_press");
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Fetches the recontract status as a MyPlan for the saved type id, number and mobile flag.
     * Failures go to this fragment's own fail listener.
     */
    private void validationSucceeded() {
        AppointmentService.recontractStatus(serviceTypeId, serviceNum, isMobile).setSuccessListener(new IService.OnSuccessListener<MyPlan>() {
            @Override
            public void onSuccess(MyPlan result) {
                hideProgressDialog();
                // Also filters out a null result, in which case the progress dialog is hidden and
                // no next step runs.
                if (result instanceof MyPlan) {
                    MyPlan myPlan = result;
                    // A plan with the bypass flag skips both the eligibility message and the
                    // status screen.
                    if (myPlan.getByPassReconStatus()) {
                        bypassReconCIMessage(myPlan);
                    } else {
                        displayRecontractCIMessage(myPlan);
                    }

                }
            }
        }).setFailListener(this).execute();
    }

    /**
     * Keeps the image URL already in slot 0 (null if slot 0 is empty) but swaps in the plan's
     * service type id. It then shows a progress dialog and hands off to the inherited
     * proccedToStoreOrHandset with the plan's own mobile flag.
     */
    public void bypassReconCIMessage(MyPlan plan) {
        String imgUrl = null;
        if(GlobalVariables.getSelServiceHashMap().get(0) != null){
            imgUrl = GlobalVariables.getSelServiceHashMap().get(0).getImageUrl();
        }
        SelectedService selService = new SelectedService(key, serviceName, plan.getServiceTypeId(), 0, type);
        selService.setImageUrl(imgUrl);
        GlobalVariables.updateSelServiceList(0, selService);
        showProgressDialog();
        proccedToStoreOrHandset(plan.isMobile(), imgUrl);
    }

    public void displayRecontractCIMessage(MyPlan plan) {
        this.myPlan = plan;
        // With no message, the next step runs at once. Otherwise the user must proceed through
        // CI_ELIGIBILITY_REQUEST, which also leads to displayNextStep.
        if (StringUtility.isEmptyString(plan.getMessage())) {
            displayNextStep();
        } else {
            showConfirmationPrompt(CI_ELIGIBILITY_REQUEST, plan.getMessage(),getString(R.string.proceed), getString(R.string.cancel));

        }
    }

    /**
     * Branches on the isMobile saved from the tapped service. Mobile goes to the status screen
     * with myPlan. Others fetch the store list with an empty string and false, then open the store
     * picker with an empty stock code. Either switch happens only when the host is MainActivity.
     */
    private void displayNextStep() {
        if (isMobile) {
            if(getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).switchFragment(AppointmentRecontractStatusFragment.getInstance(myPlan, serviceName), true);
            }
        } else {
            showProgressDialog();
            AppointmentService.storeList("", false).setSuccessListener(new IService.OnSuccessListener<ArrayList<ChooseStoreCategory>>() {
                @Override
                public void onSuccess(ArrayList<ChooseStoreCategory> result) {
                    hideProgressDialog();

                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).switchFragment(AppointmentStoreFragment.getInstance(result, false, ""), true);
                    }

                }
            }).setFailListener(this).execute();
        }

    }

    private void showServiceData() {
        AppointmentServiceListAdapter adapter = new AppointmentServiceListAdapter(getActivity(), serviceTypes);
        lvService.setAdapter(adapter);
    }
}
