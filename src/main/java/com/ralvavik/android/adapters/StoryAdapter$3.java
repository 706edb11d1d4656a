package com.ralvavik.android.adapters;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralvavik.android.helpers.StoryActivityHelper;
import com.ralvavik.android.models.SharedLink;

public class StoryAdapter$3 implements View.OnLongClickListener {
    public final StoryAdapter adapter;
    public final int position;

    public StoryAdapter$3(StoryAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public boolean onLongClick(View view) {
        SharedLink item = this.adapter.getItem(this.position);
        if (item != null) {
            // Requires the adapter's context to be a FragmentActivity.
            StoryActivityHelper.showStoryMenu((FragmentActivity) StoryAdapter.getAdapterContext(this.adapter), item, StoryAdapter.getFeedType(this.adapter), null, null);
        }
        // Returning true reports the long press as consumed.
        return true;
    }
}
