/*
 * Finds the friend row's profile image, name and email views in the source and stores them on the
 * FriendsOnRalvavikViewHolder; reset nulls those three fields.
 */
package com.ralvavik.android.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class FriendsOnRalvavikAdapter$FriendsOnRalvavikViewHolder$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final FriendsOnRalvavikAdapter.FriendsOnRalvavikViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivFriendProfile, "field 'ivFriendProfile'");
    target.ivFriendProfile = (ImageView) view;

    view = finder.findRequiredView(source, R.id.tvContactName, "field 'tvName'");
    target.tvName = (TextView) view;

    view = finder.findRequiredView(source, R.id.tvContactEmail, "field 'tvEmail'");
    target.tvEmail = (TextView) view;

    // The follow button must be present, since findRequiredView fails without it, but it is only
    // held in a local, so the holder keeps no reference to it.
    view = finder.findRequiredView(source, R.id.btnFollow, "field 'btnFollow'");
    Button btnFollow = (Button) view;

  }

  public static void reset(FriendsOnRalvavikAdapter.FriendsOnRalvavikViewHolder target) {
    target.ivFriendProfile = null;
    target.tvName = null;
    target.tvEmail = null;
  }
}
