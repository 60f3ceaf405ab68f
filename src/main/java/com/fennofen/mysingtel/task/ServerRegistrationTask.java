package com.fennofen.mysingtel.task;

import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.service.ServiceResult;
import com.fennofen.mysingtel.service.TokenService;

/**
 * Sends the legacy GCM registration id (value[0]) and its environment (value[1]) to the backend's
 * token collection.
 */
public class ServerRegistrationTask extends BaseTask<Void> {

    @Override
    protected ServiceResult<Void> process(String... value) {
        TokenService.collect(value[0], value[1]).execute();
        return new ServiceResult<>(null);
    }

    @Override
    protected void success(Void result) {
    }

    @Override
    protected void fail(Response r) {
    }
}
