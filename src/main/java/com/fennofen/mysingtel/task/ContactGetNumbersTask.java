/*
 * Reads the stored contact numbers in the background and wraps them in a ServiceResult; its
 * success and fail hooks are empty, so results reach only the listeners set on the task.
 */
package com.fennofen.mysingtel.task;

import com.fennofen.mysingtel.data.tables.ContactTable;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.db.MultiLineEntry;
import com.fennofen.mysingtel.service.ServiceResult;

import java.util.ArrayList;

public class ContactGetNumbersTask extends BaseTask<ArrayList<MultiLineEntry>> {

    @Override
    protected ServiceResult<ArrayList<MultiLineEntry>> process(String... value) {
        return new ServiceResult<>(ContactTable.getNumbers());
    }

    @Override
    protected void success(ArrayList<MultiLineEntry> result) {

    }

    @Override
    protected void fail(Response r) {

    }
}
