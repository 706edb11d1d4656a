// Stand-in for GCM's GcmListenerService (not served here): hands each received message intent to onMessageReceived.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    /**
     * A "com.google.android.c2dm.intent.RECEIVE" intent's extras are the message; its "from"
     * extra is taken out and passed on its own.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
                Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
                String from = data.getString("from");
                data.remove("from");
                onMessageReceived(from, data);
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onMessageReceived(String from, Bundle data);
}
