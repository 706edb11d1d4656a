package com.ralvavik.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class FeedHeaderFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.FeedHeaderFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvFeedName, "field 'tvFeedName'");
    target.tvFeedName = (TextView) view;
    view = finder.findRequiredView(source, R.id.llFeedSubheaderContainer, "field 'llFeedSubheaderContainer'");
    target.llFeedSubheaderContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tvFeedSubheader, "field 'tvFeedSubheader'");
    target.tvFeedSubheader = (TextView) view;
    view = finder.findRequiredView(source, R.id.ivSubheaderArrow, "field 'ivSubheaderArrow'");
    target.ivSubheaderArrow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ivMain, "field 'ivMain'");
    target.ivMain = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvDescription, "field 'tvDescription'");
    target.tvDescription = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvOtherFeeds, "field 'tvOtherFeeds'");
    target.tvOtherFeeds = (TextView) view;
    view = finder.findRequiredView(source, R.id.ivOtherFeedsArrow, "field 'ivOtherFeedsArrow'");
    target.ivOtherFeedsArrow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.shareDivider, "field 'shareDivider'");
    target.shareDivider = view;
    view = finder.findRequiredView(source, R.id.btnFavorite, "field 'btnFavorite' and method 'onClickFavorite'");
    target.btnFavorite = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClickFavorite(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btnFeedSettings, "field 'btnFeedSettings' and method 'onClickFeedSettings'");
    target.btnFeedSettings = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClickFeedSettings();
        }
      });
    view = finder.findRequiredView(source, R.id.llFeedSettings, "field 'llFeedSettings'");
    target.llFeedSettings = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.swNewsletterSetting, "field 'swNewsletterSetting' and method 'onChangedNewsletterSetting'");
    target.swNewsletterSetting = (Switch) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onChangedNewsletterSetting(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.swAlertSetting, "field 'swAlertSetting' and method 'onChangedAlertSetting'");
    target.swAlertSetting = (Switch) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onChangedAlertSetting();
        }
      });
    view = finder.findRequiredView(source, R.id.ivShareFeed, "method 'onClickShareFeed'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClickShareFeed();
        }
      });
  }

  public static void reset(com.ralvavik.android.fragments.FeedHeaderFragment target) {
    target.tvFeedName = null;
    target.llFeedSubheaderContainer = null;
    target.tvFeedSubheader = null;
    target.ivSubheaderArrow = null;
    target.ivMain = null;
    target.tvDescription = null;
    target.tvOtherFeeds = null;
    target.ivOtherFeedsArrow = null;
    target.shareDivider = null;
    target.btnFavorite = null;
    target.btnFeedSettings = null;
    target.llFeedSettings = null;
    target.swNewsletterSetting = null;
    target.swAlertSetting = null;
  }
}
