/*
 * Binds the five view fields of NudgeViewHolder from a source by id and clears them in reset.
 * Every lookup goes through findRequiredView, so a layout missing any one of these ids fails
 * during inject, with the quoted field name in the message.
 */
package com.ralvavik.android.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class NudgeViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, NudgeViewHolder target, Object source) {
        target.ivNudge = (ImageView) finder.findRequiredView(source, R.id.ivNudge, "field 'ivNudge'");
        target.tvNudgeTitle = (TextView) finder.findRequiredView(source, R.id.tvNudgeTitle, "field 'tvNudgeTitle'");
        target.tvNudgeCallToAction = (TextView) finder.findRequiredView(source, R.id.tvNudgeCallToAction, "field 'tvNudgeCallToAction'");
        target.btnNudgeAction = (Button) finder.findRequiredView(source, R.id.btnNudgeAction, "field 'btnNudgeAction'");
        target.btnNudgeDismiss = (Button) finder.findRequiredView(source, R.id.btnNudgeDismiss, "field 'btnNudgeDismiss'");
    }

    /**
     * Nulls every field that inject set, dropping the holder's references to the views.
     */
    public static void reset(NudgeViewHolder target) {
        target.ivNudge = null;
        target.tvNudgeTitle = null;
        target.tvNudgeCallToAction = null;
        target.btnNudgeAction = null;
        target.btnNudgeDismiss = null;
    }
}
