/*
 * Dispatches lifecycle events to AppOpenManager for the androidx lifecycle runtime. It forwards
 * only ON_START, and only on a pass that is not onAny, to its onStart method.
 */
package com.normerio.radiosuomi.ads;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManager appOpenManager;

    AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void callMethods(LifecycleOwner owner,
            Lifecycle.Event event,
            boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The onAny pass calls nothing, because AppOpenManager only observes ON_START.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START) {
                // With a logger, onStart runs only when logger.approveCall returns true for it.
                // Without one it always runs.
                if (!hasLogger || logger.approveCall("onStart", 1)) {
                    this.appOpenManager.onStart();
                }
            }
        }
    }
}
