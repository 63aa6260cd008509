/*
 * Routes process lifecycle events to AppOpenManager: only ON_START is forwarded, to onStart, and
 * calls flagged onAny are ignored. When a MethodCallsLogger is supplied, the call goes through
 * only if its approveCall agrees.
 */
package com.prilevex.settings.advertise;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    final AppOpenManager manager;

    AppOpenManager_LifecycleAdapter( AppOpenManager manager ) {
        this.manager = manager;
    }

    @Override
    public void callMethods( LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger ) {
        boolean hasLogger = logger != null;
        if( onAny ) {
            return;
        }

        if( event == Lifecycle.Event.ON_START ) {
            if( !hasLogger || logger.approveCall( "onStart", 1 ) ) {
                manager.onStart();
            }
        }
    }
}
