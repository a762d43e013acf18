// Stand-in for zanjou's http library: logs the requests at the given android.util.Log priority
// (2 is VERBOSE).
package com.zanjou.http.debug;

import android.util.Log;

public class Logger {
    private final int level;

    public Logger(int level) {
        this.level = level;
    }

    public void log(String message) {
        Log.println(level, "Requesthttp", message);
    }
}
