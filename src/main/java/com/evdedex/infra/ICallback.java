package com.evdedex.infra;

/**
 * The SDK's result callback: one of the two is called once.
 */
public interface ICallback<T, E> {
    void onSuccess(T value);

    void onError(E exception);
}
