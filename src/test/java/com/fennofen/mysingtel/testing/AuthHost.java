package com.fennofen.mysingtel.testing;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ActivityEventListener;
import com.fennofen.mysingtel.container.AuthBridge;
import com.fennofen.mysingtel.container.authsession.AuthManager;
import com.fennofen.mysingtel.container.authsession.TokenRepository;

import java.util.HashMap;

/**
 * The activity that hosts the RN auth modules (ContainerActivity, which comes with the container
 * screens) as the modules reach it: an AuthBridge with one AuthManager. Auth flows it is
 * asked to start are recorded.
 */
public class AuthHost extends FragmentActivity implements AuthBridge {
    private AuthManager authManager;
    public String startedFlow;
    public HashMap<String, String> startedExtras;

    @Override
    public AuthManager getAuthManager() {
        if (authManager == null) {
            authManager = new AuthManager(this);
        }
        return authManager;
    }

    @Override
    public TokenRepository getTokens() {
        return getAuthManager().getTokenRepository();
    }

    @Override
    public void startAuthFlow(String flow, int code, ActivityEventListener listener, HashMap<String, String> extras) {
        startedFlow = flow;
        startedExtras = extras;
    }
}
