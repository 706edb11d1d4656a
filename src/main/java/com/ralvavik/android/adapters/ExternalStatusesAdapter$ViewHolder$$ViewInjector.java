/*
 * Binds each field of an ExternalStatusesAdapter.ViewHolder to the child view with the matching id
 * inside a row, and clears those fields again. inject fills all nine fields from the given source
 * through ButterKnife's Finder, and reset nulls the same nine fields.
 */
package com.ralvavik.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class ExternalStatusesAdapter$ViewHolder$$ViewInjector {
    /**
     * Looks up each required id in source and casts it to the field's widget type.
     * findRequiredView fails when an id is absent, and its error uses the quoted field
     * description, so a row layout missing any of these ids stops injection at that id.
     */
    public static void inject(ButterKnife.Finder finder, final ExternalStatusesAdapter.ViewHolder target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tvText, "field 'tvText'");
        target.tvText = (TextView) view;
        view = (View) finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
        target.tvName = (TextView) view;
        view = (View) finder.findRequiredView(source, R.id.tvUsername, "field 'tvUsername'");
        target.tvUsername = (TextView) view;
        view = (View) finder.findRequiredView(source, R.id.tvRelativeTime, "field 'tvRelativeTime'");
        target.tvRelativeTime = (TextView) view;
        view = (View) finder.findRequiredView(source, R.id.ivProfile, "field 'ivProfile'");
        target.ivProfile = (ImageView) view;
        view = (View) finder.findRequiredView(source, R.id.rlActions, "field 'rlActions'");
        target.rlActions = (RelativeLayout) view;
        view = (View) finder.findRequiredView(source, R.id.ivFirstAction, "field 'ivFirstAction'");
        target.ivFirstAction = (ImageView) view;
        view = (View) finder.findRequiredView(source, R.id.ivSecondAction, "field 'ivSecondAction'");
        target.ivSecondAction = (ImageView) view;
        view = (View) finder.findRequiredView(source, R.id.ivThirdAction, "field 'ivThirdAction'");
        target.ivThirdAction = (ImageView) view;
    }

    /**
     * Sets the same nine fields back to null, so the holder drops its references to the row's
     * views.
     */
    public static void reset(ExternalStatusesAdapter.ViewHolder target) {
        target.tvText = null;
        target.tvName = null;
        target.tvUsername = null;
        target.tvRelativeTime = null;
        target.ivProfile = null;
        target.rlActions = null;
        target.ivFirstAction = null;
        target.ivSecondAction = null;
        target.ivThirdAction = null;
    }
}
