/*
 * Binds the feed-name and member-count text views of a custom feed row holder. inject looks both
 * up by layout id in the source through the finder, and reset clears them to null.
 */
package com.ralvavik.android.adapters;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class CustomFeedsAdapter$CustomFeedsViewHolder$$ViewInjector
{
  public static void inject(ButterKnife.Finder paramFinder, CustomFeedsAdapter.CustomFeedsViewHolder paramCustomFeedsViewHolder, Object paramObject)
  {
    paramCustomFeedsViewHolder.tvCustomFeed = ((TextView)paramFinder.findRequiredView(paramObject, R.id.tvCustomFeed, "field 'tvCustomFeed'"));
    paramCustomFeedsViewHolder.tvMemberCount = ((TextView)paramFinder.findRequiredView(paramObject, R.id.tvMemberCount, "field 'tvMemberCount'"));
  }

  public static void reset(CustomFeedsAdapter.CustomFeedsViewHolder paramCustomFeedsViewHolder)
  {
    paramCustomFeedsViewHolder.tvCustomFeed = null;
    paramCustomFeedsViewHolder.tvMemberCount = null;
  }
}
