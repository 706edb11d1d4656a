/*
 * Binds the required tab host of FiltersFragment by id and nulls it again on reset, which the
 * fragment calls in onDestroyView.
 */
package com.ralvavik.android.fragments;

import androidx.fragment.app.FragmentTabHost;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class FiltersFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, FiltersFragment fragment, Object source)
  {
    fragment.mThFilters = ((FragmentTabHost)finder.findRequiredView(source, R.id.thFilters, "field 'mThFilters'"));
  }

  public static void reset(FiltersFragment fragment)
  {
    fragment.mThFilters = null;
  }
}
