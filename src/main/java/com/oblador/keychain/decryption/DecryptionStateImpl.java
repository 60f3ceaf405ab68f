/*
 * Holds one decryption outcome as a result and error pair, and setResultAndError overwrites both
 * at once. onInteractionRequired records a CryptoFailedException with a null result, so callers
 * find the failure through getError.
 */
package com.oblador.keychain.decryption;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblador.keychain.crypto.CryptoModels;
import com.oblador.keychain.exceptions.CryptoFailedException;

/**
 * {@link DecryptionState} implementation for non-interactive decryption: any request for
 * additional user interaction fails the operation.
 */
public class DecryptionStateImpl implements DecryptionState {

  private CryptoModels.DecryptResult result;
  private Throwable error;

  @Override
  public @Nullable
  CryptoModels.DecryptResult getResult() {
    return result;
  }

  @Override
  public void onInteractionRequired(@NonNull CryptoModels.DecryptRequest request) {
    setResultAndError(null, new CryptoFailedException("Non interactive decryption mode."));
  }

  @Override
  public void setResultAndError(@Nullable CryptoModels.DecryptResult result,
      @Nullable Throwable error) {
    // Both fields are replaced together, so storing a result with a null error also clears any
    // earlier error.
    this.result = result;
    this.error = error;
  }

  @Override
  public @Nullable
  Throwable getError() {
    return error;
  }
}
