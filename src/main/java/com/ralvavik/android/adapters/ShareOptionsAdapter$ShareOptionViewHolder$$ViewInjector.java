/*
 * Looks up the share option row's logo image and label text views by resource id in the source and
 * assigns them to the holder; reset nulls both fields.
 */
package com.ralvavik.android.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class ShareOptionsAdapter$ShareOptionViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ShareOptionsAdapter.ShareOptionViewHolder target, Object source) {
        target.ivShareLogo = (ImageView) finder.findRequiredView(source, R.id.ivShareLogo, "field 'ivShareLogo'");
        target.tvShareLabel = (TextView) finder.findRequiredView(source, R.id.tvShareLabel, "field 'tvShareLabel'");
    }

    public static void reset(ShareOptionsAdapter.ShareOptionViewHolder target) {
        target.ivShareLogo = null;
        target.tvShareLabel = null;
    }
}
