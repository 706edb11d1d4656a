package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so the default serialized form depends on field names and types; renaming or
 * retyping a field breaks reading previously serialized instances.
 */
public class MutedWord implements Serializable {
    public Long id;
    @SerializedName("muted_word")
    public String mutedWord;
    public String dateAdded;
    
    public MutedWord() {
    }

    /**
     * Returns date the muted word was added to the list.
     *
     * @return the dateAdded
     */
    public String getDateAdded() {
        return dateAdded;
    }

    /**
     * Returns id associated with the muted word.
     *
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * Returns text for the muted word.
     *
     * @return the mutedWord
     */
    public String getMutedWord() {
        return mutedWord;
    }

    /**
     * Set the date the muted word was added to the list.
     *
     * @param dateAdded the dateAdded to set
     */
    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    /**
     * Set the id associated with the muted word.
     *
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Set the text for the muted word.
     *
     * @param mutedWord the mutedWord to set
     */
    public void setMutedWord(String mutedWord) {
        this.mutedWord = mutedWord;
    }
}
