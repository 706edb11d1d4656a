/*
 * Pairs a problem category with its description, and the constructor sets both.
 */
package com.ralvavik.android.models;

public class ProblemReport {

    public String category;
    public String description;

    public ProblemReport(String mCategory, String mDescription) {
        category = mCategory;
        description = mDescription;
    }
}
