package com.evdedex.infra;

/**
 * Which push registrations logOut removes.
 */
public enum PushUnregisterType {
    NONE,
    ALL
}
