/*
 * Binds the title and selection indicator of a scope row holder. inject looks up each view by id
 * inside the given source through the finder, and reset sets both fields back to null.
 */
package com.ralvavik.android.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class AvailableScopeAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder paramFinder, AvailableScopeAdapter.ViewHolder paramViewHolder, Object paramObject)
  {
    // The text passed with each lookup names the holder field to blame when the layout lacks that
    // id.
    paramViewHolder.tvTitle = ((TextView)paramFinder.findRequiredView(paramObject, R.id.tvTitle, "field 'tvTitle'"));
    paramViewHolder.ivSelected = ((ImageView)paramFinder.findRequiredView(paramObject, R.id.ivSelected, "field 'ivSelected'"));
  }

  public static void reset(AvailableScopeAdapter.ViewHolder paramViewHolder) {
    paramViewHolder.tvTitle = null;
    paramViewHolder.ivSelected = null;
  }
}
