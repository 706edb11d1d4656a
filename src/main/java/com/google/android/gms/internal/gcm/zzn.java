/*
 * Accepts a message, with or without an integer code, through two overloads of a whose bodies are
 * empty.
 */
package com.google.android.gms.internal.gcm;

public final class zzn {
    public zzn() {
    }

    public final void a(String message, int code) {
    }

    public final void a(String message) {
    }
}
