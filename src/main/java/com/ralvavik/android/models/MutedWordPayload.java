/*
 * Wraps a single muted word so that Gson writes it as a JSON object with one "muted_word" key.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * Defines container for Muted Words
 */
public class MutedWordPayload {

    @SerializedName("muted_word")
    public String mutedWord;

    public MutedWordPayload(String mutedWord) {
        this.mutedWord = mutedWord;
    }
}
