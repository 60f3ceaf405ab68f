package com.fennofen.mysingtel.ui.fragments.more.appointment;

import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;

/**
 * Base of the appointment screens: their requests' failures and alerts go to the host activity.
 */
public abstract class BaseAppointmentFragment extends BaseFragment implements IService.OnFailListener {

    @Override
    public void onFail(Response response) {
        hideProgressDialog();
        handleFail(response);
    }

    protected void handleFail(Response response) {
        ((BaseActivity) getActivity()).handleFailed(response);
    }

    protected void showAlert(String message) {
        ((BaseActivity) getActivity()).showAlert(message);
    }
}
