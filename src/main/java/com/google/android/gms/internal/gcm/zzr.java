package com.google.android.gms.internal.gcm;

/**
 * Records that one throwable was suppressed while another was being handled.
 */
public abstract class zzr {
    public abstract void a(Throwable target, Throwable suppressed);
}
