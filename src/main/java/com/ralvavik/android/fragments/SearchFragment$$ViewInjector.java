/*
 * Binds SearchFragment's result list, empty-message text and progress bar to the views with
 * matching IDs, each looked up as a required view through the Finder. reset sets all three fields
 * back to null, so the fragment holds no view references after its view is destroyed.
 */
package com.ralvavik.android.fragments;

import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class SearchFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder paramFinder, SearchFragment paramSearchFragment, Object paramObject)
  {
    paramSearchFragment.lvSearchResults = ((ListView)paramFinder.findRequiredView(paramObject, R.id.lvSearchResults, "field 'lvSearchResults'"));
    paramSearchFragment.tvEmptyMessage = ((TextView)paramFinder.findRequiredView(paramObject, R.id.tvEmptyMessage, "field 'tvEmptyMessage'"));
    paramSearchFragment.progressBar = ((ProgressBar)paramFinder.findRequiredView(paramObject, R.id.progressBar, "field 'progressBar'"));
  }
  
  public static void reset(SearchFragment paramSearchFragment)
  {
    paramSearchFragment.lvSearchResults = null;
    paramSearchFragment.tvEmptyMessage = null;
    paramSearchFragment.progressBar = null;
  }
}
