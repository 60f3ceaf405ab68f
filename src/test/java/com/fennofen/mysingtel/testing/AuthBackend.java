package com.fennofen.mysingtel.testing;

import android.content.Context;
import android.util.Base64;

import com.fennofen.mysingtel.container.auth.model.identity.DeviceIdentity;
import com.fennofen.mysingtel.container.authcore.storage.DeviceRegistrationStore;
import com.fennofen.mysingtel.container.authsession.TokenStore2;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;

/**
 * Starts an auth test: the stand-in server with the API gateway's token, the vault's keys as the
 * run's setting, a device registered earlier (its signing key), and no user tokens.
 */
public final class AuthBackend {
    public static KeyPair deviceKey;

    private AuthBackend() {
    }

    public static void start(Context context) throws Exception {
        Backend.start();
        System.setProperty("mafvault.apigee_client_id", "client-1");
        System.setProperty("mafvault.apigee_client_secret", "secret-1");
        Backend.serve("auth.fennofen.example/api/sg/v1/oauth/token", "{\"access_token\":\"apigee-1\",\"token_type\":\"Bearer\"}");
        if (deviceKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            deviceKey = generator.generateKeyPair();
        }
        new DeviceRegistrationStore(context).setIdentity(new DeviceIdentity("device-1",
                Base64.encodeToString(deviceKey.getPrivate().getEncoded(), Base64.NO_WRAP)));
        TokenStore2 tokens = new TokenStore2(context);
        for (Integer type : new ArrayList<>(tokens.getTokenTypes())) {
            tokens.clearToken(type);
        }
    }

    /** Whether signature is the device key's signature of text. */
    public static boolean signed(String text, String signature) throws Exception {
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(deviceKey.getPublic());
        verifier.update(text.getBytes("UTF-8"));
        return verifier.verify(Base64.decode(signature, Base64.NO_WRAP));
    }
}
