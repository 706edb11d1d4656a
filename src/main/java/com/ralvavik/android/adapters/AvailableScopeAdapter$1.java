package com.ralvavik.android.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.AvailableScopeDescription;

import unnamed.MessageBuilder;

/**
 * Click handler for one scope row. It finds the row through the position that getView stored on
 * the selection icon.
 */
public class AvailableScopeAdapter$1 implements View.OnClickListener {
    public final AvailableScopeAdapter adapter;
    public final ViewGroup parentGroup;

    public AvailableScopeAdapter$1(final AvailableScopeAdapter adapter, final ViewGroup parentGroup) {
        this.adapter = adapter;
        this.parentGroup = parentGroup;
    }

    @Override
    public void onClick(final View v) {
        final AvailableScopeAdapter.ViewHolder holder = (AvailableScopeAdapter.ViewHolder) v.getTag();
        final int pos = (Integer) holder.ivSelected.getTag();
        final AvailableScopeDescription selected = adapter.getItem(pos);

        if (selected == AvailableScopeAdapter.moreOption) {
            Logger.getInstance().logCheckpoint("Selected filter option (More)");
            // The shared flag keeps the full list in place for later populate calls.
            AvailableScopeAdapter.getExpandedRef(adapter).setValue(Boolean.valueOf(true));
            AvailableScopeAdapter.refresh(adapter);
        } else {
            // Only views attached to the parent are updated here. Detached rows pick up the
            // cleared flag when getView binds them again.
            for (int i = 0; i < adapter.getCount(); i++) {
                final AvailableScopeDescription nextItem = adapter.getItem(i);
                nextItem.setSelected(false);

                final View nextView = parentGroup.getChildAt(i);
                if (nextView != null) {
                    final ImageView ivNextView = (ImageView) nextView.findViewById(R.id.ivSelected);
                    ivNextView.setVisibility(View.INVISIBLE);
                }
            }

            final ImageView ivSelected = (ImageView) v.findViewById(R.id.ivSelected);
            ivSelected.setVisibility(View.VISIBLE);

            final String title = selected.getTitle();

            final String filterBy;
            // The checkpoint text depends on the title: titles containing "friends" or "All" are
            // logged as date ordering.
            if (title.contains("friends") || title.contains("All")) {
                filterBy = "date (feed)";
            } else {
                filterBy = "friend count (feed)";
            }

            final String checkpoint = MessageBuilder.create("Selected filter by ").append(filterBy).toString();
            Logger.getInstance().logCheckpoint(checkpoint);

            // The new selection is set only after every item was cleared, so exactly one item
            // stays selected.
            selected.setSelected(true);
            if (AvailableScopeAdapter.getListener(adapter) != null) {
                AvailableScopeAdapter.getListener(adapter).onScopeSelected(selected);
            }
            // The choice goes both to the listener, when one exists, and to User.
            User.setSelectedScope(selected);
        }
    }
}
