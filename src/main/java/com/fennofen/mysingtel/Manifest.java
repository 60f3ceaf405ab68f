/*
 * Holds permission names as string constants; PushNotification passes the C2D_MESSAGE one when it
 * registers the push receiver.
 */
package com.fennofen.mysingtel;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.fennofen.mysingtel.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.fennofen.mysingtel.permission.MAPS_RECEIVE";
  }
}
