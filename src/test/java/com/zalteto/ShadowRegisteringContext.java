package com.zalteto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test host: Android hands a registered receiver the context that registered it (an activity, for
 * the app's receivers, which rely on it); Robolectric hands it the sender's. This delivers each
 * broadcast with the registering context, as Android does. With robolectric.createActivityContexts
 * (see pom.xml) each activity has a context of its own whose outer context is the activity.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowRegisteringContext extends ShadowContextImpl {
    private static final Map<BroadcastReceiver, BroadcastReceiver> forwarders = new HashMap<>();

    @RealObject
    private Context contextImpl;

    @Implementation
    @Override
    protected Intent registerReceiver(final BroadcastReceiver receiver, IntentFilter filter) {
        final Context registering = ReflectionHelpers.callInstanceMethod(contextImpl, "getOuterContext");
        BroadcastReceiver forwarder = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                receiver.onReceive(registering, intent);
            }
        };
        forwarders.put(receiver, forwarder);
        return super.registerReceiver(forwarder, filter);
    }

    @Implementation
    @Override
    protected void unregisterReceiver(BroadcastReceiver receiver) {
        BroadcastReceiver forwarder = forwarders.remove(receiver);
        super.unregisterReceiver(forwarder != null ? forwarder : receiver);
    }
}
