/*
 * Binds FiltersViewHelper's card, sort tabs and filter list to their views by resource id, failing
 * with the field name if any view is absent, and clears the three fields again on reset.
 */
package com.ralvavik.android.helpers;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class FiltersViewHelper$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.helpers.FiltersViewHelper target, Object source) {
    target.cvFilters = (androidx.cardview.widget.CardView) finder.findRequiredView(source, R.id.cvFilters, "field 'cvFilters'");
    target.tlSorts = (com.google.android.material.tabs.TabLayout) finder.findRequiredView(source, R.id.tlSorts, "field 'tlSorts'");
    target.rvFilters = (androidx.recyclerview.widget.RecyclerView) finder.findRequiredView(source, R.id.rvFilters, "field 'rvFilters'");
  }

  /**
   * Nulls each bound field, so the views must be injected again before the helper uses them.
   */
  public static void reset(com.ralvavik.android.helpers.FiltersViewHelper target) {
    target.cvFilters = null;
    target.tlSorts = null;
    target.rvFilters = null;
  }
}
