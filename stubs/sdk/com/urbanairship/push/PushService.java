/*
 * Plain stand-in for the SDK class com.urbanairship.push.PushService, written for this project.
 * It keeps only what the app calls: the service start and stop, recorded in public static fields
 * so tests can read them. No push registration and no network.
 */
package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.atomic.AtomicInteger;

@Deprecated
public class PushService extends Service {

    /** True between a start and the next destroy. */
    public static volatile boolean started = false;

    /** How many times onStart has run. */
    public static final AtomicInteger startCount = new AtomicInteger();

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        startCount.incrementAndGet();
        started = true;
    }

    @Override
    public void onDestroy() {
        started = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
