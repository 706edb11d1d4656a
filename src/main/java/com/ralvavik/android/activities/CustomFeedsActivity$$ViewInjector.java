/*
 * Binds the seven header and pull-to-refresh views that CustomFeedsActivity declares with
 * @InjectView, and clears them again. inject looks up each id through the ButterKnife Finder and
 * casts the view to the field's declared type. The quoted field description is what the Finder
 * reports if a required view is absent. reset nulls the same seven fields, so any field added to
 * one method must also be added to the other.
 */
package com.ralvavik.android.activities;

import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ralvavik.android.R;

public class CustomFeedsActivity$$ViewInjector {

    /**
     * source is the object the Finder searches, here the activity itself via
     * ButterKnife.inject(this). This must run after setContentView, or the ids cannot be found.
     */
    public static void inject(final ButterKnife.Finder finder, final CustomFeedsActivity target, final Object source) {
        target.ctlFeedHeader = (CollapsingToolbarLayout) finder.findRequiredView(source, R.id.ctlFeedHeader, "field 'ctlFeedHeader'");
        target.srlSharedLinks = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.srlSharedLinks, "field 'srlSharedLinks'");
        target.ablFeedHeader = (AppBarLayout) finder.findRequiredView(source, R.id.ablFeedHeader, "field 'ablFeedHeader'");
        target.tbFeed = (Toolbar) finder.findRequiredView(source, R.id.tbFeed, "field 'tbFeed'");
        target.ivBanner = (ImageView) finder.findRequiredView(source, R.id.ivBanner, "field 'ivBanner'");
        target.ivBannerOverlay = (ImageView) finder.findRequiredView(source, R.id.ivBannerOverlay, "field 'ivBannerOverlay'");
        target.ivBannerGradient = (ImageView) finder.findRequiredView(source, R.id.ivBannerGradient, "field 'ivBannerGradient'");
    }

    /**
     * Drops every view reference set by inject, so the activity's fields no longer point at views.
     */
    public static void reset(final CustomFeedsActivity target) {
        target.ctlFeedHeader = null;
        target.srlSharedLinks = null;
        target.ablFeedHeader = null;
        target.tbFeed = null;
        target.ivBanner = null;
        target.ivBannerOverlay = null;
        target.ivBannerGradient = null;
    }
}
