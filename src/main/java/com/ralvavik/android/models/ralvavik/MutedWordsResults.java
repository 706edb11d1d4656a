/*
 * Gson model of a muted-words reply that holds a single muted word, a list of them and a success
 * flag.
 */
package com.ralvavik.android.models.ralvavik;

import com.google.gson.annotations.SerializedName;
import com.ralvavik.android.models.MutedWord;

import java.util.ArrayList;
import java.util.List;

public class MutedWordsResults {
    @SerializedName("muted_word")
    public MutedWord mutedWord;

    /**
     * Starts as an empty list, so it is non-null when the key is absent.
     */
    @SerializedName("muted_words")
    public List<MutedWord> mutedWords = new ArrayList<MutedWord>();

    /**
     * Boxed, so it is null when the reply has no success key.
     */
    public Boolean success;

    public MutedWord getMutedWord() {
        return this.mutedWord;
    }

    public List<MutedWord> getMutedWords() {
        return this.mutedWords;
    }

    public Boolean isSuccess() {
        return this.success;
    }
}
