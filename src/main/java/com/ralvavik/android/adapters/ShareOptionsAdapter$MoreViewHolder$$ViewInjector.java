/*
 * Looks up the more row's text view by resource id and assigns it to the holder; reset sets that
 * field back to null.
 */
package com.ralvavik.android.adapters;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class ShareOptionsAdapter$MoreViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ShareOptionsAdapter.MoreViewHolder target, Object source) {
        target.tvMore = (TextView) finder.findRequiredView(source, R.id.tvMore, "field 'tvMore'");
    }

    public static void reset(ShareOptionsAdapter.MoreViewHolder target) {
        target.tvMore = null;
    }
}
