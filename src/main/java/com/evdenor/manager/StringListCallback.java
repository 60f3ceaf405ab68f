/*
 * Callback interface that delivers a list of strings through its single method.
 */
package com.evdenor.manager;

import java.util.List;

public interface StringListCallback {
    public void onStringsReceived(List<String> strings);
}
