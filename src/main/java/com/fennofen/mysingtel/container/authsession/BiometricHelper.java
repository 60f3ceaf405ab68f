/*
 * Wraps the AndroidX biometric prompt for AuthManager: isAvailable answers whether a prompt can
 * run, and authenticate shows one and settles a Callback2. Success resolves with true, and errors
 * reject with an AuthInternalError whose message mapErrorMessage normalises.
 */
package com.fennofen.mysingtel.container.authsession;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.container.auth.exceptions.AuthInternalError;

public class BiometricHelper {
    private FragmentActivity activity;

    public BiometricHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * True only for BIOMETRIC_SUCCESS; states such as no hardware or nothing enrolled all give
     * false.
     */
    public boolean isAvailable() {
        BiometricManager biometricManager = BiometricManager.from(this.activity);
        return biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public void authenticate(AuthManager.Callback2<Boolean> callback) {
        // A new prompt is built on each call, and its callbacks are delivered on the main thread
        // through the main executor.
        BiometricPrompt biometricPrompt = new BiometricPrompt(this.activity,
                ContextCompat.getMainExecutor(this.activity),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        callback.reject(new AuthInternalError(errorCode, mapErrorMessage(errorCode, errString.toString())));
                    }

                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        callback.resolve(true);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // Called for a biometric that was read but not matched. The prompt stays
                        // open for another try, so only a success or an error settles the callback.
                    }
                });

        // BIOMETRIC_WEAK admits any enrolled biometric class. Because device credentials are not
        // allowed, the library requires the negative button text.
        BiometricPrompt.PromptInfo promptInfo =
                new BiometricPrompt.PromptInfo.Builder()
                        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                        .setTitle(this.activity.getString(R.string.biometric_title))
                        .setSubtitle(this.activity.getString(R.string.biometric_subtitle))
                        .setNegativeButtonText(this.activity.getString(R.string.biometric_cancel))
                        .build();

        // Posted to the UI thread so that callers on background threads can still show the prompt.
        this.activity.runOnUiThread(() -> biometricPrompt.authenticate(promptInfo));
    }

    // maps cancel and lockout errors to fixed codes, other errors keep the prompt's message
    private String mapErrorMessage(int code, String fallback) {
        // Example: a tap on the cancel button gives ERROR_NEGATIVE_BUTTON and becomes
        // "user_canceled", while a timeout error keeps the prompt's own text.
        switch (code) {
            case BiometricPrompt.ERROR_USER_CANCELED:
            case BiometricPrompt.ERROR_CANCELED:
            case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
                return "user_canceled";
            case BiometricPrompt.ERROR_LOCKOUT:
            case BiometricPrompt.ERROR_LOCKOUT_PERMANENT:
                return "retry_limit_reached";
            default:
                return fallback;
        }
    }
}
