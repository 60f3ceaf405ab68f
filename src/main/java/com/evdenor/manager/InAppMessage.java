package com.evdenor.manager;

/** An in-app message's kinds, as the push payload names them (PushUtils.toMessageType). */
public final class InAppMessage {
    public enum InAppType { ALERT, BANNER_FOOTER, BANNER_HEADER, FULLSCREEN, INTERSTITIAL }

    private InAppMessage() {}
}
