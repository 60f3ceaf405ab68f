package com.evdedex.messaging;

import com.evdedex.api.EvdeDexCallback;

/**
 * The listener while the app has none: every event is dropped.
 */
class NullEvdeDexCallback implements EvdeDexCallback {
}
