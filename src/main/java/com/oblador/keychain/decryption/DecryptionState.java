package com.oblador.keychain.decryption;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblador.keychain.crypto.CryptoModels;

/**
 * Interface for managing async process of data decryption.
 */
public interface DecryptionState {

  /**
   * @return is operation succeeded result of operation. Otherwise, null.
   */
  @Nullable
  CryptoModels.DecryptResult getResult();

  /**
   * Callback to be called if interaction with user is needed.
   *
   * @param request request with decryption data.
   */
  void onInteractionRequired(@NonNull CryptoModels.DecryptRequest request);

  /**
   * Sets result of operation. Any previous data is rewritten.
   *
   * @param result result of operation if success. Can be null.
   * @param error  error if any occurred.  Can be null.
   */
  void setResultAndError(@Nullable CryptoModels.DecryptResult result, @Nullable Throwable error);

  /**
   * @return error if failure. Otherwise, null.
   */
  @Nullable
  Throwable getError();
}
