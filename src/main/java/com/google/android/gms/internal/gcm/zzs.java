package com.google.android.gms.internal.gcm;

import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Suppressed throwables by the throwable they were added to. Keys hold their throwable weakly and
 * are enqueued on b once it is collected, so zzu can drop their entries.
 */
public final class zzs {
    public final ConcurrentHashMap<zzt, List<Throwable>> a = new ConcurrentHashMap<>(16, 0.75f, 10);
    public final ReferenceQueue<Throwable> b = new ReferenceQueue<>();
}
