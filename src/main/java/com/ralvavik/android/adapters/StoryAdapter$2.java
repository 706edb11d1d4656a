package com.ralvavik.android.adapters;

import android.app.Activity;
import android.view.View;

import com.ralvavik.android.helpers.StoryActivityHelper;
import com.ralvavik.android.models.SharedLink;

public class StoryAdapter$2 implements View.OnClickListener {
    public final StoryAdapter adapter;
    public final int position;

    public StoryAdapter$2(StoryAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // The position is fixed at bind time, and a null item is ignored. The adapter's context
        // must be an Activity or the cast fails.
        SharedLink item = this.adapter.getItem(this.position);
        if (item != null) {
            StoryActivityHelper.openStory((Activity) StoryAdapter.getAdapterContext(this.adapter), item, StoryAdapter.getFeedType(this.adapter), null, null);
        }
    }
}
