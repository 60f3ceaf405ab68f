/*
 * Produces an RSA signature with SHA-256 over a fixed text form of client code, user
 * authorization, body and query. The constructor turns null or empty inputs into empty strings,
 * and getSigningString lays them out. sign parses a Base64 PKCS#8 private key and returns the
 * signature in Base64. Crypto failures come out as InvalidSignatureError.
 */
package com.fennofen.mysingtel.container.authcore.client;

import android.util.Base64;

import com.google.common.base.Strings;
import com.fennofen.mysingtel.container.auth.exceptions.InvalidSignatureError;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import lombok.SneakyThrows;

public class RequestSigner {
  private final String clientCode;
  private final String authorization;
  private final String body;
  private final String queryParam;

  public RequestSigner(String clientCode, String authorization, String body, String queryParam) {
    this.clientCode = clientCode;
    // A non-empty token gets the prefix "Bearer ", so "abc" becomes "Bearer abc", while null or ""
    // becomes empty.
    this.authorization = Strings.isNullOrEmpty(authorization) ? "" : "Bearer " + authorization;
    this.body = Strings.isNullOrEmpty(body) ? "" : body;
    this.queryParam = Strings.isNullOrEmpty(queryParam) ? "" : queryParam;
  }

  private static PrivateKey parsePrivateKey(String base64PrivateKey) throws InvalidSignatureError {
    try {
      KeyFactory kf = KeyFactory.getInstance("RSA");
      // The key text must be Base64 without line breaks and hold a PKCS#8 encoded RSA private key.
      return kf.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(base64PrivateKey, Base64.NO_WRAP)));
    } catch (NoSuchAlgorithmException e) {
      throw new InvalidSignatureError("NoSuchAlgorithmException in getPrivateKey");
    } catch (InvalidKeySpecException e) {
      throw new InvalidSignatureError("InvalidKeySpecException in getPrivateKey");
    }
  }

  public String getSigningString() {
    // Example: client code "d1" and token "t" with no body or query give
    // Signature{clientCode='d1', authorization='Bearer t', body='', queryParam=''}.
    return "Signature{" +
      "clientCode='" + clientCode + '\'' +
      ", authorization='" + authorization + '\'' +
      ", body='" + body + '\'' +
      ", queryParam='" + queryParam + '\'' +
      '}';
  }

  /**
   * SneakyThrows lets checked exceptions raised in the body leave the method without a throws
   * clause.
   */
  @SneakyThrows
  public String sign(String base64PrivateKey) {
    try {
      Signature signature = Signature.getInstance("SHA256withRSA");
      signature.initSign(parsePrivateKey(base64PrivateKey));
      // The signing text is encoded as UTF-8 before it is signed.
      signature.update(this.getSigningString().getBytes(StandardCharsets.UTF_8));
      return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    } catch (NoSuchAlgorithmException e) {
      throw new InvalidSignatureError("NoSuchAlgorithmException in sign");
    } catch (SignatureException e) {
      throw new InvalidSignatureError("InvalidSignatureError in sign");
    } catch (InvalidKeyException e) {
      throw new InvalidSignatureError("InvalidKeyException in sign");
    }
  }
}
