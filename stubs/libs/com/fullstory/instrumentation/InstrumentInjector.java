// Stand-in for FullStory's InstrumentInjector (com.fullstory:instrumentation, not served by any
// registry reachable here): the hooks that FullStory's build plugin weaves into the code. Without
// FullStory there is nothing to record, so each hook hands back what it was given.
package com.fullstory.instrumentation;

import java.net.URLConnection;

public final class InstrumentInjector {
    private InstrumentInjector() {
    }

    public static URLConnection urlconnection_wrapInstance(URLConnection connection) {
        return connection;
    }
}
