/*
 * Binds and clears NavDrawerActivity's view fields for the view-injection library; inject runs the
 * parent injector first, then looks up the menu image.
 */
package com.ralvavik.android.activities;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class NavDrawerActivity$$ViewInjector {
  /**
   * Binds the superclass views first, then ivRalvavikMenu. findRequiredView means the layout must
   * contain R.id.ivRalvavikMenu.
   */
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.activities.NavDrawerActivity target, Object source) {
    AbstractNavDrawerActivity$$ViewInjector.inject(finder, target, source);
    target.ivRalvavikMenu = (ImageView) finder.findRequiredView(source, R.id.ivRalvavikMenu, "field 'ivRalvavikMenu'");
  }

  /**
   * Nulls all six view fields, including the toolbar and badge views that this class's inject does
   * not set itself.
   */
  public static void reset(NavDrawerActivity target) {
    target.toolbar = null;
    target.tvTitle = null;
    target.llMenuIconBadge = null;
    target.tvMenuIconBadgeCount = null;
    target.ivMenuIcon = null;
    target.ivRalvavikMenu = null;
  }
}
