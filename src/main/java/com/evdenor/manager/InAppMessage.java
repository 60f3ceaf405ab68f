package com.evdenor.manager;

/** An in-app message's kinds, as the push payload names them (PushUtils.toMessageType). */
final class InAppMessage {
    enum InAppType { ALERT, BANNER_FOOTER, BANNER_HEADER, FULLSCREEN, INTERSTITIAL }

    private InAppMessage() {}
}
