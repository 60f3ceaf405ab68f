package com.fennofen.mysingtel.tasks;

import com.fennofen.mysingtel.service.BillService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

/**
 * One bill of the bill list as a PDF (account number, bill id, bill date): the bill service
 * downloads it and opens it in a PDF reader.
 */
public class BillDetailTask {
    private final BaseActivity activity;

    public BillDetailTask(BaseActivity activity, DialogResultListener listener) {
        this.activity = activity;
    }

    public void execute(String... params) {
        BillService.getPDF(activity, params[0], params[1], params[2]);
    }
}
