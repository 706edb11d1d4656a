package com.ralvavik.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * A service that does no work; it only hands out a shared binder.
 */
public class KeepAliveService extends Service{

    //single binder instance shared by all clients of this service
    public static final Binder binder = new Binder();

    /**
     * The intent is ignored, so every client receives the same static binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // return the KeepAliveService binder
        return binder;
    }
}
