/*
 * Binds MainActivity's ivRalvavikMenu field to the view with that id, looked up through the finder
 * in source as a required view, and sets it back to null on reset.
 */
package com.ralvavik.android.activities;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class MainActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.activities.MainActivity target, Object source) {
        target.ivRalvavikMenu = (ImageView) finder.findRequiredView(source, R.id.ivRalvavikMenu, "field 'ivRalvavikMenu'");
    }

    public static void reset(com.ralvavik.android.activities.MainActivity target) {
        target.ivRalvavikMenu = null;
    }
}
