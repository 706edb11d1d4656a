package com.ralvavik.android.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.ralvavik.android.R;

public class FriendsOnRalvavikFragment$$ViewInjector {
  public static void inject(Finder finder, final FriendsOnRalvavikFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvFriendsOnRalvavikCount, "field 'tvFriendsOnRalvavikCount'");
    target.tvFriendsOnRalvavikCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.rvFriends, "field 'rvFriends'");
    target.rvFriends = (RecyclerView) view;
  }

  /**
   * Nulls the bound views. Called from ButterKnife.reset.
   */
  public static void reset(FriendsOnRalvavikFragment target) {
    target.tvFriendsOnRalvavikCount = null;
    target.rvFriends = null;
  }
}
