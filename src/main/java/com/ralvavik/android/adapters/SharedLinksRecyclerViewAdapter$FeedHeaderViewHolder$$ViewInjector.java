/*
 * Looks up each view of the feed header row by resource id, casts it to its widget type and stores
 * it in the matching public field of a FeedHeaderViewHolder. reset clears those same fields.
 * ButterKnife.inject on the holder reaches inject here, so all nine ids must exist in the inflated
 * header layout.
 */
package com.ralvavik.android.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class SharedLinksRecyclerViewAdapter$FeedHeaderViewHolder$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails with the quoted field description when
   * the id is absent from source, so a layout missing any of these views stops binding at that
   * view.
   */
  public static void inject(ButterKnife.Finder finder, final SharedLinksRecyclerViewAdapter.FeedHeaderViewHolder target, Object source) {
    target.rlFeedHeader = (RelativeLayout) finder.findRequiredView(source, R.id.rlFeedHeader, "field 'rlFeedHeader'");
    target.ivFeedBanner = (ImageView) finder.findRequiredView(source, R.id.ivFeedBanner, "field 'ivFeedBanner'");
    target.ivBannerGradient = (ImageView) finder.findRequiredView(source, R.id.ivBannerGradient, "field 'ivBannerGradient'");
    target.ivBannerOverlay = (ImageView) finder.findRequiredView(source, R.id.ivBannerOverlay, "field 'ivBannerOverlay'");
    target.llFeedHeaderInfo = (LinearLayout) finder.findRequiredView(source, R.id.llFeedHeaderInfo, "field 'llFeedHeaderInfo'");
    target.ivFeedProfileImage = (ImageView) finder.findRequiredView(source, R.id.ivFeedProfileImage, "field 'ivFeedProfileImage'");
    target.tvFeedName = (TextView) finder.findRequiredView(source, R.id.tvFeedName, "field 'tvFeedName'");
    target.tvFeedSubheader = (TextView) finder.findRequiredView(source, R.id.tvFeedSubheader, "field 'tvFeedSubheader'");
    target.ivSubheaderArrow = (ImageView) finder.findRequiredView(source, R.id.ivSubheaderArrow, "field 'ivSubheaderArrow'");
  }

  /**
   * Sets every injected field back to null, dropping the holder's references to the header views.
   */
  public static void reset(SharedLinksRecyclerViewAdapter.FeedHeaderViewHolder target) {
    target.rlFeedHeader = null;
    target.ivFeedBanner = null;
    target.ivBannerGradient = null;
    target.ivBannerOverlay = null;
    target.llFeedHeaderInfo = null;
    target.ivFeedProfileImage = null;
    target.tvFeedName = null;
    target.tvFeedSubheader = null;
    target.ivSubheaderArrow = null;
  }
}
