// Stands in for SafeDK's DexBridge (an ad-monitoring tool's injected code, not served): the one
// hook App.onCreate calls, doing nothing.
package com.safedk.android.internal;

import android.app.Application;

public final class DexBridge {
    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Application application) {
    }
}
