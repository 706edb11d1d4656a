// Stand-in for GCM's GoogleCloudMessaging (not served here): registration ids are made on this machine, from the sender id and a UUID kept per process.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    static final String PROCESS_ID = UUID.randomUUID().toString();
    static GoogleCloudMessaging instance;

    public final Context context;

    GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * The same sender ids give the same id for the whole process.
     */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
            throw new IOException("MISSING_SENDER");
        }
        return String.join(",", senderIds) + ":" + PROCESS_ID;
    }
}
