package com.fennofen.mysingtel.data.session;

import com.fennofen.mysingtel.domain.UserSession;
import com.fennofen.mysingtel.util.GlobalVariables;

/**
 * The session of the signed-in user, as the sign-in keeps it in GlobalVariables.
 */
public final class SessionManager {
    private SessionManager() {
    }

    public static UserSession getSession() {
        return GlobalVariables.getUserProfile() == null ? null
                : new UserSession(GlobalVariables.getUserProfile(), GlobalVariables.getSelectedAccount());
    }

    /** Sign-out: the session kept in GlobalVariables goes. */
    public static void clear() {
        GlobalVariables.reset();
    }
}
