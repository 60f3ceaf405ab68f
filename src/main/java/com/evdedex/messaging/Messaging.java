package com.evdedex.messaging;

/**
 * The chat controller, with what the facade uses: the events proxy that hands the SDK's events to
 * the app's listener and as LP_ON_* broadcasts.
 */
public class Messaging {
    public final EvdeDexEventsProxy mEventsProxy = new EvdeDexEventsProxy();
}
