// STAND-IN for the chat SDK's error reporting to its Loggos service, whose requests no file here
// shows: reportError writes the newest error line of LPLog's history to android.util.Log.
package com.evdedex.infra.loggos;

import android.util.Log;

import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.log.LogLevel;
import com.evdedex.infra.log.LogLine;

import java.util.List;

public class Loggos {
    public void reportError() {
        List<LogLine> errors = LPLog.INSTANCE.getLogSnapshot(LogLevel.ERROR);
        if (!errors.isEmpty()) {
            Log.e("Loggos", errors.get(errors.size() - 1).toString());
        }
    }
}
