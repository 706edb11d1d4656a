/*
 * Binds the two text views of a newsletter row holder by looking each one up by its resource id in
 * the source, and clears both again on reset.
 */
package com.ralvavik.android.adapters;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class NewsletterAdapter$NewsletterViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final NewsletterAdapter.NewsletterViewHolder target, Object source) {
        // The quoted field name is used in the error that is raised when the view is missing from
        // the source.
        target.tvNewsletterName = (TextView) finder.findRequiredView(source, R.id.tvNewsletterName,
                "field 'tvNewsletterName'");
        target.tvSubscriberCount = (TextView) finder.findRequiredView(source, R.id.tvSubscriberCount,
                "field 'tvSubscriberCount'");
    }

    public static void reset(NewsletterAdapter.NewsletterViewHolder target) {
        target.tvNewsletterName = null;
        target.tvSubscriberCount = null;
    }
}
