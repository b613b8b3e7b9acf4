// Stands in for SafeDK's Logger (an ad-monitoring tool's injected code, not served): the debug
// line its injected calls write, dropped.
package com.safedk.android.utils;

public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
    }
}
