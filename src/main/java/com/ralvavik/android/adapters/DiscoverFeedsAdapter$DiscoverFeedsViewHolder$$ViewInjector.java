/*
 * Connects a DiscoverFeedsAdapter feed-row holder to the views of its inflated row, and later
 * disconnects it. inject asks the ButterKnife finder for one required view per holder field,
 * looking each up by its R.id under source. It casts each result to the field's widget type, so if
 * a view under one of these ids has another type, inject fails with a ClassCastException. reset
 * nulls the same seventeen fields, which leaves the holder with no references to the row's views.
 */
package com.ralvavik.android.adapters;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class DiscoverFeedsAdapter$DiscoverFeedsViewHolder$$ViewInjector {
  /**
   * Every lookup is required. The quoted field name passed with each id is the description the
   * finder reports when that id is not found under source, so the row layout must contain all
   * seventeen ids.
   */
  public static void inject(ButterKnife.Finder finder, final DiscoverFeedsAdapter.DiscoverFeedsViewHolder target, Object source) {
    target.rlFeedHeader = (RelativeLayout) finder.findRequiredView(source, R.id.rlFeedHeader, "field 'rlFeedHeader'");
    target.ivFeedBanner = (ImageView) finder.findRequiredView(source, R.id.ivFeedBanner, "field 'ivFeedBanner'");
    target.ivBannerGradient = (ImageView) finder.findRequiredView(source, R.id.ivBannerGradient, "field 'ivBannerGradient'");
    target.ivBannerOverlay = (ImageView) finder.findRequiredView(source, R.id.ivBannerOverlay, "field 'ivBannerOverlay'");
    target.ivFeedProfileImage = (ImageView) finder.findRequiredView(source, R.id.ivFeedProfileImage, "field 'ivFeedProfileImage'");
    target.tvFeedName = (TextView) finder.findRequiredView(source, R.id.tvFeedName, "field 'tvFeedName'");
    target.tvFeedSubheader = (TextView) finder.findRequiredView(source, R.id.tvFeedSubheader, "field 'tvFeedSubheader'");
    target.btnFavorite = (ImageButton) finder.findRequiredView(source, R.id.btnFavorite, "field 'btnFavorite'");
    target.rlSharedLink1 = (RelativeLayout) finder.findRequiredView(source, R.id.rlSharedLink1, "field 'rlSharedLink1'");
    target.tvSite1 = (TextView) finder.findRequiredView(source, R.id.tvSite1, "field 'tvSite1'");
    target.tvTitle1 = (TextView) finder.findRequiredView(source, R.id.tvTitle1, "field 'tvTitle1'");
    target.tvExcerpt1 = (TextView) finder.findRequiredView(source, R.id.tvExcerpt1, "field 'tvExcerpt1'");
    target.rlSharedLink2 = (RelativeLayout) finder.findRequiredView(source, R.id.rlSharedLink2, "field 'rlSharedLink2'");
    target.tvSite2 = (TextView) finder.findRequiredView(source, R.id.tvSite2, "field 'tvSite2'");
    target.tvTitle2 = (TextView) finder.findRequiredView(source, R.id.tvTitle2, "field 'tvTitle2'");
    target.tvExcerpt2 = (TextView) finder.findRequiredView(source, R.id.tvExcerpt2, "field 'tvExcerpt2'");
    target.btnMore = (Button) finder.findRequiredView(source, R.id.btnMore, "field 'btnMore'");
  }

  /**
   * Clears exactly the fields that inject set. Afterwards, reading any of them from the holder
   * yields null until inject runs again.
   */
  public static void reset(DiscoverFeedsAdapter.DiscoverFeedsViewHolder target) {
    target.rlFeedHeader = null;
    target.ivFeedBanner = null;
    target.ivBannerGradient = null;
    target.ivBannerOverlay = null;
    target.ivFeedProfileImage = null;
    target.tvFeedName = null;
    target.tvFeedSubheader = null;
    target.btnFavorite = null;
    target.rlSharedLink1 = null;
    target.tvSite1 = null;
    target.tvTitle1 = null;
    target.tvExcerpt1 = null;
    target.rlSharedLink2 = null;
    target.tvSite2 = null;
    target.tvTitle2 = null;
    target.tvExcerpt2 = null;
    target.btnMore = null;
  }
}
