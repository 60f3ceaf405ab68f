/*
 * Contract for a prepared request: the setters return the service itself so calls can be chained,
 * execute starts the request, and the outcome arrives through the listeners.
 */
package com.fennofen.mysingtel.service;

import com.fennofen.mysingtel.domain.Response;

public interface IService<T> {

	IService<T> setSuccessListener(OnSuccessListener<T> listener);

	IService<T> setFailListener(OnFailListener listener);

	void execute();

	public static interface OnSuccessListener<T> {
		void onSuccess(T result);
	}

	public static interface OnFailListener {
		void onFail(Response response);
	}
}
