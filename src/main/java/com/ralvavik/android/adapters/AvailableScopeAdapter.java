/*
 * Shows scope descriptions in a list, collapsing long lists to five rows plus a shared "more" row.
 * populate rebuilds the adapter's items from scopes, the expandedRef flag and the first selected
 * scope, and the constructor and call both run it. getView draws each row and attaches a
 * ScopeRowClickListener. A click on "more" sets the flag and repopulates. A click on a scope
 * clears every shown selection, marks the clicked scope, logs a checkpoint, tells the listener and
 * stores the scope on User. The static accessors give the click listener access to the adapter's
 * state.
 */
package com.ralvavik.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.Async;
import com.ralvavik.android.helpers.MutableReference;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.AvailableScopeDescription;

import java.util.ArrayList;
import java.util.List;

import unnamed.MessageBuilder;

/**
 * Shows a shortened scope list ending in a "more" row until the list is expanded. It rebuilds its
 * rows whenever expandedRef reports a change through call.
 */
@Deprecated
public class AvailableScopeAdapter extends ArrayAdapter<AvailableScopeDescription> implements Async.Block {
    /**
     * Created by the first constructor call and shared by every adapter. Rows are recognised by
     * identity, so all adapters must hold this same instance.
     */
    public static AvailableScopeDescription moreOption;

    /**
     * Lets ScopeRowClickListener rebuild the rows after it sets the expanded flag.
     */
    public static void refresh(final AvailableScopeAdapter adapter) {
        adapter.populate();
    }

    public static ScopeListener getListener(final AvailableScopeAdapter adapter) {
        return adapter.listener;
    }

    public static MutableReference getExpandedRef(final AvailableScopeAdapter adapter) {
        return adapter.expandedRef;
    }

    /**
     * Created once per inflated row and kept in the row's tag, so recycled rows skip the view
     * lookups.
     */
    static class ViewHolder {
        @InjectView(R.id.tvTitle)
        public TextView tvTitle;
        @InjectView(R.id.ivSelected)
        public ImageView ivSelected;

        public ViewHolder(final View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * The full source list, held by reference. The adapter's own items are a copy rebuilt from it
     * by populate, so changes made elsewhere show only after the next populate.
     */
    public List<AvailableScopeDescription> scopes;
    public ScopeListener listener;
    /**
     * Its value is unboxed in populate when the list is longer than five, so it must not be null
     * then.
     */
    public MutableReference<Boolean> expandedRef;

    public AvailableScopeAdapter(final Context context, final List<AvailableScopeDescription> scopes,
                                 final MutableReference<Boolean> expandedRef, final ScopeListener listener) {
        // Starts with an empty list and layout id 0. populate supplies the items, and getView
        // inflates its own layout.
        super(context, 0, new ArrayList<AvailableScopeDescription>());
        // Created only once, with the title taken from the first adapter's context.
        if (AvailableScopeAdapter.moreOption == null) {
            AvailableScopeAdapter.moreOption = new AvailableScopeDescription(context.getString(R.string.more), 0);
        }
        this.scopes = scopes;
        this.expandedRef = expandedRef;
        this.listener = listener;
        // This adapter becomes the flag's listener, which is how call gets called.
        this.expandedRef.setListener(this);

        // Fills the rows before the adapter is first shown.
        populate();
    }

    @Override
    public void call(final Object result) {
        // The result must be a Pair or null, or the cast throws ClassCastException. Its contents
        // are ignored, so any notification causes a full rebuild.
        final Pair pair = (Pair) result;
        populate();
    }

    @Override
    public View getView(final int position, View convertView, final  ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates a new one only when convertView is
        // null.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_available_scope, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        // Rewritten on every bind because a recycled row moves to a new position. The click
        // listener reads it back to find the item.
        holder.ivSelected.setTag(position);

        final AvailableScopeDescription info = getItem(position);
        if (info != null) {
            final String name = info.getTitle();
            holder.tvTitle.setText(name);
            // Compared by identity, so only the shared instance is styled as the "more" row.
            if (info == moreOption) {
                // GONE frees the indicator's space so the bold title centres across the whole row.
                holder.ivSelected.setVisibility(View.GONE);
                holder.tvTitle.setGravity(Gravity.CENTER);
                holder.tvTitle.setTypeface(null, Typeface.BOLD);
            } else {
                holder.tvTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                holder.tvTitle.setTypeface(null, Typeface.NORMAL);
                if (info.isSelected()) {
                    holder.ivSelected.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the indicator's space so unselected titles stay aligned with
                    // selected ones.
                    holder.ivSelected.setVisibility(View.INVISIBLE);
                }
            }
        }

        // A fresh listener on each bind captures the parent so a click can reach the sibling rows.
        convertView.setOnClickListener(new ScopeRowClickListener(this, parent));

        return convertView;
    }

    public final void populate() {
        // Clears the items first, so repeated calls never stack rows.
        clear();

        final int scopesCount = scopes.size();
        int selectedIndex = -1;
        for (int i = 0; i < scopesCount; i++) {
            final AvailableScopeDescription desc = scopes.get(i);
            if (desc.isSelected()) {
                selectedIndex = i;
                break;
            }
        }

        // Show only the first entries plus a "more" entry unless the selection lies beyond them or the list was expanded
        final int maxItemsToShow = 5;
        // With 8 scopes, the selection at index 2 and the list not expanded, the rows are scopes 0
        // to 4 plus "more", 6 in all. If the selection is at index 6, all 8 rows show. With no
        // selection, selectedIndex is -1 and the list still collapses. With exactly 5 scopes there
        // is never a "more" row.
        if (selectedIndex < maxItemsToShow && scopes.size() > maxItemsToShow && !expandedRef.value) {
            addAll(scopes.subList(0, maxItemsToShow));
            add(moreOption);
        } else {
            addAll(scopes);
        }
    }

    /**
     * onScopeSelected is called after a scope row is clicked and marked selected.
     */
    public interface ScopeListener {
        void onScopeSelected(AvailableScopeDescription info);
        AvailableScopeDescription getSelectedScope();
    }

    public static class ScopeRowClickListener implements View.OnClickListener {
        public final AvailableScopeAdapter adapter;
        public final ViewGroup parentGroup;

        public ScopeRowClickListener(final AvailableScopeAdapter adapter, final ViewGroup parentGroup) {
            this.adapter = adapter;
            this.parentGroup = parentGroup;
        }

        @Override
        public void onClick(final View v) {
            // v is the row view, whose tag is the ViewHolder set in getView.
            final AvailableScopeAdapter.ViewHolder holder = (AvailableScopeAdapter.ViewHolder) v.getTag();
            final int pos = (Integer) holder.ivSelected.getTag();
            final AvailableScopeDescription selected = adapter.getItem(pos);

            // Identity check against the shared "more" entry. The code sets the flag, and refresh
            // then rebuilds the rows directly.
            if (selected == AvailableScopeAdapter.moreOption) {
                Logger.getInstance().logCheckpoint("Selected filter option (More)");
                AvailableScopeAdapter.getExpandedRef(adapter).setValue(Boolean.valueOf(true));
                AvailableScopeAdapter.refresh(adapter);
            } else {
                // Clears selection on every current adapter item, including the "more" row when it
                // is present, and hides the indicator on the parent's child at the same index when
                // that child exists.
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
                // The match is case-sensitive. For example, a title "All posts" logs "Selected
                // filter by date (feed)", while "Nearby" logs "Selected filter by friend count
                // (feed)".
                if (title.contains("friends") || title.contains("All")) {
                    filterBy = "date (feed)";
                } else {
                    filterBy = "friend count (feed)";
                }

                final String checkpoint = MessageBuilder.create("Selected filter by ").append(filterBy).toString();
                Logger.getInstance().logCheckpoint(checkpoint);

                // Set after the clearing loop, so the clicked scope ends as the only selected
                // item. It is then passed to the listener, if there is one, and stored on User.
                selected.setSelected(true);
                if (AvailableScopeAdapter.getListener(adapter) != null) {
                    AvailableScopeAdapter.getListener(adapter).onScopeSelected(selected);
                }
                User.setSelectedScope(selected);
            }
        }
    }
}
