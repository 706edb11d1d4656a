/*
 * Inflates a nudge card, either full-screen or regular, and exposes its image, its texts and its
 * two buttons for the caller to fill and wire up.
 */
package com.ralvavik.android.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;

public class NudgeViewHolder {

    @InjectView(R.id.ivNudge) public ImageView ivNudge;
    @InjectView(R.id.tvNudgeTitle) public TextView tvNudgeTitle;
    @InjectView(R.id.tvNudgeCallToAction) public TextView tvNudgeCallToAction;
    @InjectView(R.id.btnNudgeAction) public Button btnNudgeAction;
    @InjectView(R.id.btnNudgeDismiss) public Button btnNudgeDismiss;
    public View itemView;

    public NudgeViewHolder(ViewGroup parent, boolean fullscreen) {
        int itemLayoutId = fullscreen ? R.layout.item_nudge_fullscreen : R.layout.item_nudge;
        // attachToRoot is false, so parent only supplies layout params and the caller must add
        // itemView to a container.
        itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        // Runs after inflation because the fields are looked up inside itemView.
        ButterKnife.inject(this, itemView);
    }

    public Button getBtnNudgeAction() {
        return btnNudgeAction;
    }

    public Button getBtnNudgeDismiss() {
        return btnNudgeDismiss;
    }
}
