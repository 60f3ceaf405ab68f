package com.fennofen.mysingtel.service;

import com.fennofen.mysingtel.domain.Response;

/**
 * Outcome of one parsed request. On failure resp holds the server response, or null when there
 * was none.
 */
public class ServiceResult<T> {
    private boolean succeed;
    private T result;
    private Response resp;

    public ServiceResult() {
    }

    /**
     * A result given directly counts as a success.
     */
    public ServiceResult(T result) {
        this.result = result;
        this.succeed = true;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public Response getResp() {
        return resp;
    }

    public void setResp(Response resp) {
        this.resp = resp;
    }
}
