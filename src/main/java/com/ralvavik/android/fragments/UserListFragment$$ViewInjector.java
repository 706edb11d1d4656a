/*
 * Binds the list view and empty-state text of a UserListFragment from an inflated view tree by
 * their ids, and reset sets both fields back to null when the view is torn down.
 */
package com.ralvavik.android.fragments;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class UserListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.UserListFragment target, Object source) {
    target.lvUsers = (android.widget.ListView) finder.findRequiredView(source, R.id.lvUsers, "field 'lvUsers'");
    target.mEmpty = (android.widget.TextView) finder.findRequiredView(source, R.id.empty, "field 'mEmpty'");
  }

  public static void reset(com.ralvavik.android.fragments.UserListFragment target) {
    target.lvUsers = null;
    target.mEmpty = null;
  }
}
