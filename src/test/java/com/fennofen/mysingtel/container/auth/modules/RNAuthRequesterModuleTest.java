package com.fennofen.mysingtel.container.auth.modules;

import static org.junit.Assert.assertEquals;

import com.fennofen.mysingtel.container.auth.model.identity.AuthTokenSet;
import com.fennofen.mysingtel.container.authsession.TokenStore2;
import com.fennofen.mysingtel.testing.AuthBackend;
import com.fennofen.mysingtel.testing.AuthHost;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.testing.JsBridge;
import com.fennofen.mysingtel.testing.RecordingPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.fennofen.mysingtel.container.packages.AuthModulesReactPackage;
import com.fennofen.mysingtel.container.packages.TenantReactPackage;

import java.util.List;

import standin.StandInServer;

/** "RNAuthRequester", a tenant app's per-app delegate tokens. */
@RunWith(RobolectricTestRunner.class)
public class RNAuthRequesterModuleTest {

    @Test
    public void renewFetchesTheAppsDelegateTokenWithTheUsersToken() throws Exception {
        AuthHost host = Robolectric.buildActivity(AuthHost.class).setup().get();
        AuthBackend.start(host);
        new TokenStore2(host).putToken(4, new AuthTokenSet("acc-4", "ref-4"));
        Backend.serve("api/sg/v1/auth/mfa/token/delegate", "{\"accessToken\":\"app-acc\",\"refreshToken\":\"app-ref\"}");
        JsBridge bridge = new JsBridge(host);
        // the tenant's packages, as ReactInstanceHolder adds them for an app whose metadata lists the module
        bridge.load(new TenantReactPackage("tenant.app")).load(new AuthModulesReactPackage(List.of("RNAuthRequester")));
        RNAuthRequesterModule module = bridge.getNativeModule(RNAuthRequesterModule.class);
        bridge.onHostResume(host);
        RecordingPromise promise = new RecordingPromise();

        module.renewAccessToken(4, promise);
        Backend.await(() -> promise.settled);

        assertEquals("app-acc", promise.value);
        StandInServer.Recorded delegate = Backend.requests().stream()
                .filter(r -> r.path.equals("/api/sg/v1/auth/mfa/token/delegate")).findFirst().get();
        assertEquals("{\"aud\":\"tenant.app\"}", delegate.bodyText());
        assertEquals("acc-4", delegate.headers.get("user-authorization"));
        RecordingPromise retrieved = new RecordingPromise();
        module.retrieveAccessToken(retrieved);
        assertEquals("app-acc", retrieved.value);
    }
}
