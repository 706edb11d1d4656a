/*
 * Carries only a tweet's text, set through the constructor.
 */
package com.ralvavik.android.models;

public class Tweet {

    public String text;

    public Tweet(String text) {
        this.text = text;
    }
}
