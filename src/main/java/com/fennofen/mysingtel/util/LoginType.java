package com.fennofen.mysingtel.util;

/**
 * How the user signed in: on the mobile network (SIM), with a one-time password, or with OnePass.
 */
public enum LoginType {
    SIM,
    OTP,
    ONEPASS
}
