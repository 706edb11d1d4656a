/*
 * Binds AbstractNavDrawerActivity's five toolbar views for ButterKnife: inject looks each up by id
 * in source and casts it into the matching field, and reset nulls those same fields. inject must
 * run after the layout holding these ids is set, because findRequiredView fails when a view is
 * missing.
 */
package com.ralvavik.android.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class AbstractNavDrawerActivity$$ViewInjector {
    /**
     * Each cast throws ClassCastException if its id belongs to a different view type.
     */
    public static void inject(ButterKnife.Finder finder, final AbstractNavDrawerActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.llMenuIconBadge, "field 'llMenuIconBadge'");
        target.llMenuIconBadge = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tvMenuIconBadgeCount, "field 'tvMenuIconBadgeCount'");
        target.tvMenuIconBadgeCount = (TextView) view;
        view = finder.findRequiredView(source, R.id.ivMenuIcon, "field 'ivMenuIcon'");
        target.ivMenuIcon = (ImageView) view;
    }

    /**
     * After reset, toolbar is null, which is what updateReceiver checks before refreshing.
     */
    public static void reset(AbstractNavDrawerActivity target) {
        target.toolbar = null;
        target.tvTitle = null;
        target.llMenuIconBadge = null;
        target.tvMenuIconBadgeCount = null;
        target.ivMenuIcon = null;
    }
}
