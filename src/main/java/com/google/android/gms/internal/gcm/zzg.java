/*
 * Holds one shared zzi in a volatile static field, so every thread sees a replacement.
 */
package com.google.android.gms.internal.gcm;

public final class zzg {
    public static volatile zzi a = new zzi(null);
}
