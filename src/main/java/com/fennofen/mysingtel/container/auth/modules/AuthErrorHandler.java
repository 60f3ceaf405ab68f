/*
 * Turns a failure into a rejection of a React Native promise. An auth service exception is
 * rejected with its HTTP status as the code, its error code as the message and a map of selected
 * fields copied from its JSON error body. Any other throwable is rejected as it is.
 */
package com.fennofen.mysingtel.container.auth.modules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.fennofen.mysingtel.container.auth.exceptions.AuthServiceException;

public class AuthErrorHandler {
  public static void reject(Throwable e, Promise promise) {
    if (e instanceof AuthServiceException) {
      AuthServiceException ae = (AuthServiceException) e;
      WritableMap userInfo = Arguments.createMap();

      // Without an error body the map stays empty, but it is still passed to the rejection.
      if (ae.getErrorBody() != null) {
        // msgs is read as an array of strings and exposed under the key messages.
        if (ae.getErrorBody().has("msgs")) {
          userInfo.putArray(
            "messages",
            Arguments.fromArray(
              new Gson().fromJson(ae.getErrorBody().get("msgs"), String[].class)
            )
          );
        }

        // Each optional field is copied only when present and keeps its name, so the caller can
        // tell an absent field from zero or false.
        if (ae.getErrorBody().has("tryCounter"))
          userInfo.putInt("tryCounter", ae.getErrorBody().get("tryCounter").getAsInt());
        if (ae.getErrorBody().has("totalTryCount"))
          userInfo.putInt("totalTryCount", ae.getErrorBody().get("totalTryCount").getAsInt());
        if (ae.getErrorBody().has("remainingAttempt"))
          userInfo.putInt("remainingAttempt", ae.getErrorBody().get("remainingAttempt").getAsInt());
        if (ae.getErrorBody().has("locked"))
          userInfo.putBoolean("locked", ae.getErrorBody().get("locked").getAsBoolean());

        if (ae.getErrorBody().has("activationLink"))
          userInfo.putString("activationLink", ae.getErrorBody().get("activationLink").getAsString());
      }

      promise.reject(
        String.valueOf(ae.getStatusCode()),
        ae.getErrorCode(),
        ae,
        userInfo
      );
    } else {
      promise.reject(e);
    }
  }
}
