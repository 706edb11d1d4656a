/*
 * Fills the four view fields of a StoryAdapter.StoryViewHolder from a story row by resource id,
 * and reset sets them back to null so the holder stops referring to those views.
 */
package com.ralvavik.android.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class StoryAdapter$StoryViewHolder$$ViewInjector {

    /**
     * Each lookup goes through the finder's required-view check, and the quoted field name is the
     * label used when the id is not found in the source.
     */
    public static void inject(ButterKnife.Finder finder, StoryAdapter.StoryViewHolder target, Object source) {
        target.tvSite = (TextView) finder.findRequiredView(source, R.id.tvSite, "field 'tvSite'");
        target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvDate = (TextView) finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
        target.ivThumb = (ImageView) finder.findRequiredView(source, R.id.ivThumb, "field 'ivThumb'");
    }

    public static void reset(StoryAdapter.StoryViewHolder target) {
        target.tvSite = null;
        target.tvTitle = null;
        target.tvDate = null;
        target.ivThumb = null;
    }
}
