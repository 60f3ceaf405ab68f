/*
 * Adds a device signature to requests whose Retrofit method carries SignedRequest. The device id
 * and secret key come from the registration store. The signed text combines the device id, the
 * user authorization header, the body and the encoded query, and the request goes out with client
 * code, user agent and signature headers. Requests without the marker pass through untouched.
 */
package com.fennofen.mysingtel.container.authcore.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fennofen.mysingtel.container.auth.model.SignedRequest;
import com.fennofen.mysingtel.container.authcore.storage.DeviceRegistrationStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.Invocation;

public class ClientHeadersInterceptor implements Interceptor {
  private final DeviceRegistrationStore signerStore;
  private Context context;

  public ClientHeadersInterceptor(Context context) {
    this.signerStore = new DeviceRegistrationStore(context);
    this.context = context;
  }

  /**
   * Builds a value such as "CarrierApp/1.2 (ModelX; 14) android com.example/12" from version name,
   * device model, OS release, package name and version code. Returns null if the package info
   * lookup throws.
   */
  private String buildUserAgent(Context context) {
    try {
      PackageManager manager = context.getPackageManager();
      String packageName = context.getPackageName();

      StringBuilder userAgentString = new StringBuilder();
      userAgentString.append("CarrierApp").append("/").append(manager.getPackageInfo(packageName, 0).versionName)
        .append(" (").append(Build.MODEL)
        .append("; ").append(Build.VERSION.RELEASE).append(") ")
        .append("android").append(" ").append(packageName)
        .append("/").append(manager.getPackageInfo(packageName, 0).versionCode);

      return userAgentString.toString();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    // The annotation is read from the interface method recorded in the request's Invocation tag.
    SignedRequest signedRequest = request.tag(Invocation.class).method().getAnnotation(SignedRequest.class);
    if (signedRequest == null) {
      return chain.proceed(request);
    }

    String body = null;
    // The body is written into a buffer and read as UTF-8 text, so the text that is signed is the
    // serialized form of the body being sent.
    Request signRequestCopy = request.newBuilder().build();
    if (signRequestCopy.body() != null) {
      Buffer buffer = new Buffer();
      signRequestCopy.body().writeTo(buffer);
      body = buffer.readUtf8();
    }
    RequestSigner signature =
      new RequestSigner(
        signerStore.getIdentity().getDeviceId(),
        request.header("User-Authorization"),
        body,
        request.url().encodedQuery()
      );

    // addHeader appends rather than replaces, so any User-Agent already present stays next to this
    // one.
    Request outgoing = request.newBuilder()
      .addHeader("x-client-code", signerStore.getIdentity().getDeviceId())
      .addHeader("User-Agent", buildUserAgent(context))
      .addHeader("x-signature", signature.sign(signerStore.getIdentity().getSecretKey()))
      .build();

    return chain.proceed(outgoing);
  }
}
