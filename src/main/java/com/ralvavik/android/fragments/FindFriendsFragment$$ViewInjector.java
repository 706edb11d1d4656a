/*
 * Binds FindFriendsFragment's two view fields from an inflated view and clears them again. inject
 * looks each one up by id through the finder and requires it to exist. reset nulls both, so the
 * fragment no longer holds the views.
 */
package com.ralvavik.android.fragments;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class FindFriendsFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, FindFriendsFragment fragment, Object source)
  {
    fragment.tvFriendsOnRalvavikCount = ((TextView)finder.findRequiredView(source, R.id.tvFriendsOnRalvavikCount, "field 'tvFriendsOnRalvavikCount'"));
    fragment.rvFriends = ((RecyclerView)finder.findRequiredView(source, R.id.rvFriends, "field 'rvFriends'"));
  }

  public static void reset(FindFriendsFragment fragment)
  {
    fragment.tvFriendsOnRalvavikCount = null;
    fragment.rvFriends = null;
  }
}
