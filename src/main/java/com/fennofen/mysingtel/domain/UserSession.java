package com.fennofen.mysingtel.domain;

import com.fennofen.mysingtel.domain.profile.Profile;
import com.fennofen.mysingtel.domain.profile.ServiceAccount;

/**
 * The signed-in user and the account chosen.
 */
public class UserSession {
    private final Profile user;
    private final ServiceAccount account;

    public UserSession(Profile user, ServiceAccount account) {
        this.user = user;
        this.account = account;
    }

    public Profile getUser() {
        return user;
    }

    public ServiceAccount getAccount() {
        return account;
    }
}
