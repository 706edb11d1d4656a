/*
 * Looks up the view-all row's single text view by its resource id and assigns it to the holder;
 * reset sets that field back to null.
 */
package com.ralvavik.android.adapters;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class NewsletterAdapter$ViewAllViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final NewsletterAdapter.ViewAllViewHolder target, Object source) {
        target.tvViewAll = (TextView) finder.findRequiredView(source, R.id.tvViewAll, "field 'tvViewAll'");
    }

    public static void reset(NewsletterAdapter.ViewAllViewHolder target) {
        target.tvViewAll = null;
    }
}
