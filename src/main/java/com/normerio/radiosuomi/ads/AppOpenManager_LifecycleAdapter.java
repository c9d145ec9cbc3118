package com.normerio.radiosuomi.ads;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.e;

import unnamed.gk0;
import unnamed.ss0;

/**
 * Forwards only ON_START to AppOpenManager.onStart. Every other event, and every onAny call, is
 * ignored.
 */
public class AppOpenManager_LifecycleAdapter implements e {
    final AppOpenManager appOpenManager;

    AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override // androidx.lifecycle.e
    public void a(gk0 owner,
            Lifecycle.Event event,
            boolean onAny,
            ss0 logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START) {
                // With a logger, onStart runs only when logger.a returns true for it. Without one
                // it always runs.
                if (!hasLogger || logger.a("onStart", 1)) {
                    this.appOpenManager.onStart();
                }
            }
        }
    }
}
