/*
 * Fills the related-resource row holder's type label, text and thumbnail views by looking each one
 * up by resource id in the source; reset nulls all three, so the holder keeps no view references.
 */
package com.ralvavik.android.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class RelatedResourcesAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final RelatedResourcesAdapter.ViewHolder target, Object source) {
        target.tvTypeName = (TextView) finder.findRequiredView(source, R.id.tvTypeName, "field 'tvTypeName'");
        target.tvText = (TextView) finder.findRequiredView(source, R.id.tvText, "field 'tvText'");
        target.ivThumb = (ImageView) finder.findRequiredView(source, R.id.ivThumb, "field 'ivThumb'");
    }

    public static void reset(RelatedResourcesAdapter.ViewHolder target) {
        target.tvTypeName = null;
        target.tvText = null;
        target.ivThumb = null;
    }
}
