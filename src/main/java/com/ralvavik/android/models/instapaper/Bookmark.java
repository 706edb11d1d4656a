/*
 * Model that holds just an Instapaper bookmark id in a public field.
 */
package com.ralvavik.android.models.instapaper;

public class Bookmark {
    public String bookmark_id;
}
