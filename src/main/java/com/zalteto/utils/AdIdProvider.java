/*
 * Confirms the Play services package is installed, binds to its identifier service, waits for the
 * binder, then makes two raw binder calls: one for the id string and one for the limit-ad-tracking
 * flag. The answers come back together as an AdIdInfo, and once binding has succeeded the service
 * is unbound whether the calls return or throw.
 */
package com.zalteto.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services' identifier service. Devices without Play
 * services give null. Blocks while the service answers, so it must not run on the main thread.
 */
class AdIdProvider {
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_INTERFACE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /**
     * Immutable result; both values are fixed by the constructor.
     */
    static class AdIdInfo {
        private final String id;
        private final boolean limitAdTracking;

        AdIdInfo(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        String getId() {
            return id;
        }

        boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }

    static AdIdInfo getAdIdInfo(Context context) throws Exception {
        try {
            // A missing package ends early with null, before any bind is tried.
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // Capacity one, so only the first binder delivered is kept; offer never blocks the
        // connection callback, so a later reconnect is dropped instead of stalling it.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION).setPackage(GMS_PACKAGE);
        // A refused bind returns null here, before the try block whose finally unbinds.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        try {
            // Waits at most ten seconds for onServiceConnected; on timeout null is returned and
            // the finally still unbinds.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                return null;
            }
            // Code 1 answers with the id string. Code 2 is sent with an extra int and answers with
            // an int, where any nonzero value means tracking is limited.
            Parcel idReply = call(binder, 1, false);
            String id = idReply.readString();
            idReply.recycle();
            Parcel limitReply = call(binder, 2, true);
            boolean limited = limitReply.readInt() != 0;
            limitReply.recycle();
            return new AdIdInfo(id, limited);
        } finally {
            context.unbindService(connection);
        }
    }

    /**
     * Writes the interface token and, when withFlag is set, one int, then transacts synchronously
     * and rethrows any exception the service wrote into the reply. The request parcel is always
     * recycled; the caller must read and recycle the reply.
     */
    private static Parcel call(IBinder binder, int code, boolean withFlag) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_INTERFACE);
            if (withFlag) {
                data.writeInt(1);
            }
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } finally {
            data.recycle();
        }
    }
}
