/*
 * Binds NavDrawerActivityHelper's nudgeContainer: inject looks up the required R.id.nudgeContainer
 * view in source, and reset sets the field back to null.
 */
package com.ralvavik.android.helpers;

import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class NavDrawerActivityHelper$$ViewInjector
{

    public static void inject( ButterKnife.Finder finder, final NavDrawerActivityHelper target, Object source )
    {

        target.nudgeContainer = (FrameLayout) finder.findRequiredView(source, R.id.nudgeContainer, "field 'nudgeContainer'");
    }

    public static void reset( NavDrawerActivityHelper target )
    {

        target.nudgeContainer = null;
    }
}
