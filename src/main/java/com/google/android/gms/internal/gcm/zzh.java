package com.google.android.gms.internal.gcm;

/**
 * Marker for how zzi builds its executors. It carries no choices of its own, so callers pass null
 * and nothing creates one.
 */
public final class zzh {
    private zzh() {
    }
}
