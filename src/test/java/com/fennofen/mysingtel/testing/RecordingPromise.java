package com.fennofen.mysingtel.testing;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

/** A Promise as JS holds it: records how it was settled. */
public class RecordingPromise implements Promise {
    public volatile boolean settled;
    public volatile Object value;
    public volatile String code;
    public volatile String message;
    public volatile Throwable error;
    public volatile WritableMap userInfo;

    @Override
    public void resolve(Object value) {
        this.value = value;
        settled = true;
    }

    private void fail(String code, String message, Throwable error, WritableMap userInfo) {
        this.code = code;
        this.message = message != null ? message : error != null ? error.getMessage() : null;
        this.error = error;
        this.userInfo = userInfo;
        settled = true;
    }

    public boolean rejected() {
        return settled && (code != null || message != null || error != null);
    }

    @Override public void reject(String code, String message) { fail(code, message, null, null); }
    @Override public void reject(String code, Throwable throwable) { fail(code, null, throwable, null); }
    @Override public void reject(String code, String message, Throwable throwable) { fail(code, message, throwable, null); }
    @Override public void reject(Throwable throwable) { fail(null, null, throwable, null); }
    @Override public void reject(Throwable throwable, WritableMap userInfo) { fail(null, null, throwable, userInfo); }
    @Override public void reject(String code, WritableMap userInfo) { fail(code, null, null, userInfo); }
    @Override public void reject(String code, Throwable throwable, WritableMap userInfo) { fail(code, null, throwable, userInfo); }
    @Override public void reject(String code, String message, WritableMap userInfo) { fail(code, message, null, userInfo); }
    @Override public void reject(String code, String message, Throwable throwable, WritableMap userInfo) { fail(code, message, throwable, userInfo); }
    @Override public void reject(String message) { fail(null, message, null, null); }
}
