/*
 * Base for background jobs run as an AsyncTask. Subclasses compute a ServiceResult in process on
 * the worker thread. onPostExecute then routes the result, first to the subclass hook success or
 * fail, then to the matching optional listener. The setters return the task so calls can be
 * chained before execute.
 */
package com.fennofen.mysingtel.task;

import android.os.AsyncTask;

import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.service.ServiceResult;

public abstract class BaseTask<T> extends AsyncTask<String, Void, ServiceResult<T>> {
    OnSuccessListener onSuccessListener;
    OnFailListener onFailListener;
    OnExecuteListener onExecuteListener;


    public BaseTask() {

    }


    public BaseTask setSuccessListener(OnSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
        return this;
    }

    public BaseTask setFailListener(OnFailListener onFailListener) {
        this.onFailListener = onFailListener;
        return this;
    }

    @Override
    protected ServiceResult<T> doInBackground(String... params) {
        // This hook runs on the worker thread with the same arguments, just before process.
        if(onExecuteListener != null){
            onExecuteListener.onExecute(params);
        }
        return process(params);
    }


    @Override
    protected void onPostExecute(ServiceResult<T> result) {
        // A null result counts as a failure with a null Response, so both fail paths must accept
        // null.
        if (result != null) {
            if (result.isSucceed()) {
                // The subclass hook always runs before the listener, which only sees the result
                // afterwards.
                success(result.getResult());
                if (onSuccessListener != null) {
                    onSuccessListener.onSuccess(result.getResult());
                }

            } else {
                fail(result.getResp());
                if (onFailListener != null) {
                    onFailListener.onFail(result.getResp());
                }
            }

        } else {
            fail(null);
            if (onFailListener != null) {
                onFailListener.onFail(null);
            }
        }

    }

    protected abstract ServiceResult<T> process(String... value);

    protected abstract void success(T result);


    protected abstract void fail(Response r);

    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public interface OnFailListener {
        void onFail(Response r);
    }

    public interface OnExecuteListener {
        void onExecute(String... value);
    }
}
