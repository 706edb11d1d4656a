/*
 * Gson model of a Buffer reply that carries just its success flag.
 */
package com.ralvavik.android.models.buffer;

public class BufferResponse {
    public boolean success;

    public boolean isSuccessful() {
        return success;
    }
}
