/*
 * Binds the seven header, toolbar, refresh and banner view fields of SharedLinksForUserActivity to
 * views looked up by id in source, and clears them again. inject uses findRequiredView, which
 * fails with the given field description when an id is not in the layout. ButterKnife.inject calls
 * it from the activity's onCreate after setContentView.
 */
package com.ralvavik.android.activities;

import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ralvavik.android.R;

public class SharedLinksForUserActivity$$ViewInjector {
	public static void inject(final ButterKnife.Finder finder, final SharedLinksForUserActivity target, Object source) {
		target.ctlFeedHeader = (CollapsingToolbarLayout) finder.findRequiredView(source, R.id.ctlFeedHeader, "field 'ctlFeedHeader'");
		target.srlSharedLinks = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.srlSharedLinks, "field 'srlSharedLinks'");
		target.ablFeedHeader = (AppBarLayout) finder.findRequiredView(source, R.id.ablFeedHeader, "field 'ablFeedHeader'");
		target.tbFeed = (Toolbar) finder.findRequiredView(source, R.id.tbFeed, "field 'tbFeed'");
		target.ivBanner = (ImageView) finder.findRequiredView(source, R.id.ivBanner, "field 'ivBanner'");
		target.ivBannerOverlay = (ImageView) finder.findRequiredView(source, R.id.ivBannerOverlay, "field 'ivBannerOverlay'");
		target.ivBannerGradient = (ImageView) finder.findRequiredView(source, R.id.ivBannerGradient, "field 'ivBannerGradient'");
	}

	/**
	 * Sets the same seven fields back to null so the activity no longer holds its views.
	 */
	public static void reset(SharedLinksForUserActivity target) {
		target.ctlFeedHeader = null;
		target.srlSharedLinks = null;
		target.ablFeedHeader = null;
		target.tbFeed = null;
		target.ivBanner = null;
		target.ivBannerOverlay = null;
		target.ivBannerGradient = null;
	}
}
