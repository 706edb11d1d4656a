/*
 * Represents one entry in a share list: an icon, a display label and the click listener to run.
 * The two constructors derive the label in different ways, and only the ResolveInfo constructor
 * passes it through checkLabel.
 */
package com.ralvavik.android.models;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;

@Deprecated
public class ShareAction {
    public Drawable mLogo;
    public String mLabel;
    public View.OnClickListener mListener;

    public ShareAction(Drawable targetIcon, String targetName, View.OnClickListener listener) {

        if (targetIcon != null) {
            mLogo = targetIcon;
        }
        // Only this constructor maps the label "Android System" to "Send Email". A null targetName
        // throws NullPointerException here.
        mLabel = (targetName.equals("Android System")) ? "Send Email" : targetName;
        mListener = listener;
    }

    public ShareAction(PackageManager pm, ResolveInfo ri, View.OnClickListener listener, String url) {
        mLogo = ri.loadIcon(pm);
        mLabel = ri.loadLabel(pm).toString();
        if (mLabel.equals("Android System") && url != null) {
            // When the resolved label is "Android System", the URL replaces it, and checkLabel
            // then runs on whichever text results.
            mLabel = url;
        }
        mListener = listener;
        checkLabel();
    }

    private void checkLabel() {
        // These are exact, case-sensitive matches, so "chrome" or a localized label passes through
        // unchanged.
        if (mLabel.equals("Chrome") || mLabel.equals("Browser")) {
            mLabel = "Open in Browser";
        } else if (mLabel.equals("Buffer")) {
            mLabel = "Add to Buffer";
        } else if (mLabel.equals("Pocket")) {
            mLabel = "Add to Pocket";
        } else if (mLabel.equals("Instapaper")) {
            mLabel = "Add to Instapaper";
        }
    }

    public String getLabel() {
        return this.mLabel;
    }

    public View.OnClickListener getListener() {
        return this.mListener;
    }

    public Drawable getLogo() {
        return this.mLogo;
    }
}
