/*
 * Binds the eight views of AddToNewsletterFragment's dialog layout to its fields. inject looks up
 * each id as a required view in source through the finder and casts it to the field's type,
 * attaching no listeners. reset sets the same eight fields back to null.
 */
package com.ralvavik.android.fragments;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class AddToNewsletterFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, AddToNewsletterFragment target, Object source) {
        // Each lookup is required, so any one of these ids missing from the layout stops
        // injection.
        target.spNewsletters = (Spinner) finder.findRequiredView(source, R.id.spNewsletters, "field 'spNewsletters'");
        target.tvNextIssue = (TextView) finder.findRequiredView(source, R.id.tvNextIssue, "field 'tvNextIssue'");
        target.etComment = (EditText) finder.findRequiredView(source, R.id.etComment, "field 'etComment'");
        target.ivThumb = (ImageView) finder.findRequiredView(source, R.id.ivThumb, "field 'ivThumb'");
        target.tvStoryTitle = (TextView) finder.findRequiredView(source, R.id.tvStoryTitle, "field 'tvStoryTitle'");
        target.tvExcerpt = (TextView) finder.findRequiredView(source, R.id.tvExcerpt, "field 'tvExcerpt'");
        target.cvStory = (CardView) finder.findRequiredView(source, R.id.cvStory, "field 'cvStory'");
        target.tvSite = (TextView) finder.findRequiredView(source, R.id.tvSite, "field 'tvSite'");
    }

    /**
     * Only the fragment's references are dropped; the views themselves are not changed.
     */
    public static void reset(AddToNewsletterFragment target) {
        target.spNewsletters = null;
        target.tvNextIssue = null;
        target.etComment = null;
        target.ivThumb = null;
        target.tvStoryTitle = null;
        target.tvExcerpt = null;
        target.cvStory = null;
        target.tvSite = null;
    }
}
