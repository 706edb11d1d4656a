/*
 * Binds and unbinds the tvMore field of MoreItemsViewHolder. findRequiredView fails with the
 * quoted field name when the source lacks R.id.tvMore, and reset clears the reference.
 */
package com.ralvavik.android.ui;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class MoreItemsViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, MoreItemsViewHolder target, Object source) {
        target.tvMore = (TextView) finder.findRequiredView(source, R.id.tvMore, "field 'tvMore'");
    }

    public static void reset(MoreItemsViewHolder target) {
        target.tvMore = null;
    }
}
