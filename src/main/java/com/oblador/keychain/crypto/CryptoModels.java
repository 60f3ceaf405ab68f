package com.oblador.keychain.crypto;

/** The data of a decryption: what is asked (DecryptRequest) and what came out (DecryptResult). */
public final class CryptoModels {

  private CryptoModels() {
  }

  public static class DecryptRequest {
  }

  public static class DecryptResult {
  }
}
