/*
 * Lists shared links as story rows and, when a positive maxCount is set and fewer items than that
 * are loaded, appends one extra "More Stories" row after them. getCount, getItemViewType and
 * getViewTypeCount all apply the same maxCount test, so the extra row and its view type appear and
 * vanish together. getView then builds or reuses a row for the chosen type. Story rows get click
 * and long-click listeners that open the story or its menu through StoryActivityHelper with the
 * adapter's context and feed type, and the extra row asks the load-more listener for more stories.
 */
package com.ralvavik.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.fragments.SearchFragment;
import com.ralvavik.android.helpers.StoryActivityHelper;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.models.Story;
import com.ralvavik.android.ui.MoreItemsViewHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class StoryAdapter extends ArrayAdapter<SharedLink> {
    public Context context;
    public Utils.FeedType feedType;

    public interface OnLoadMoreListener {
    }

    public OnLoadMoreListener loadMoreListener;
    /**
     * Values of zero or below, such as the default -1, never add the extra row, and once the item
     * count reaches maxCount the row is dropped.
     */
    public int maxCount = -1;

    /**
     * Passes 0 as the layout resource because getView inflates its own layouts for both row types.
     */
    public StoryAdapter(final Context context, final Utils.FeedType feedType) {
        super(context, 0);
        this.context = context;
        this.feedType = feedType;
    }

    /**
     * Static accessors used by OpenStoryClickListener and StoryMenuLongClickListener.
     */
    public static OnLoadMoreListener getLoadMoreListener(StoryAdapter adapter) {
        return adapter.loadMoreListener;
    }

    public static Context getAdapterContext(StoryAdapter adapter) {
        return adapter.context;
    }

    public static Utils.FeedType getFeedType(StoryAdapter adapter) {
        return adapter.feedType;
    }

    public static class StoryViewHolder {
        @InjectView(R.id.tvSite)
        public TextView tvSite;
        @InjectView(R.id.tvTitle)
        public TextView tvTitle;
        @InjectView(R.id.tvDate)
        public TextView tvDate;
        @InjectView(R.id.ivThumb)
        public ImageView ivThumb;

        public StoryViewHolder(View root) {
            ButterKnife.inject(this, root);
        }
    }

    @Override
    public int getCount() {
        // Example: maxCount 20 with 5 items returns 6, the sixth row being the More row; with 20
        // items, or with maxCount -1, it returns the plain item count.
        if (maxCount > 0) {
            if (super.getCount() < maxCount) {
                return super.getCount() + 1;
            }
        }
        return super.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (maxCount > 0) {
            if (super.getCount() < maxCount) {
                // Only the appended row, whose index equals the item count, gets type 1.
                if (position >= super.getCount()) {
                    return 1;
                }
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                StoryViewHolder holder;
                SharedLink item = getItem(position);
                // A recycled view may be a More row tagged with a MoreItemsViewHolder, so a new
                // story row is inflated unless the tag is a StoryViewHolder.
                if (convertView == null || !(convertView.getTag() instanceof StoryViewHolder)) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    convertView = inflater.inflate(R.layout.item_story_suggestions, null);
                    holder = new StoryViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (StoryViewHolder) convertView.getTag();
                }

                Story story = item.getStory();
                if (story != null) {
                    holder.tvSite.setText(story.getSite());
                    // The description only ever receives the pretty publication date, and an empty
                    // result blanks the date view so a recycled row does not keep an older date.
                    StringBuilder description = new StringBuilder();
                    if (story.getPrettyPublicationDate() != null) {
                        description.append(story.getPrettyPublicationDate());
                    }
                    if (description.length() > 0) {
                        holder.tvDate.setText(description);
                    } else {
                        holder.tvDate.setText("");
                    }
                    // The thumbnail is shown only for a non-empty image URL; otherwise GONE
                    // removes the image view from the layout so the text takes its space.
                    if (story.getImageUrl() != null && !story.getImageUrl().isEmpty()) {
                        holder.ivThumb.setVisibility(View.VISIBLE);

                        Drawable drawable = context.getResources().getDrawable(R.drawable.image_border);
                        // Picasso scales the image to fill the view with a center crop and shows
                        // the image_border drawable until the download arrives.
                        RequestCreator requestCreator = Picasso.with(context).load(story.getImageUrl());
                        requestCreator.fit();
                        requestCreator.centerCrop();
                        requestCreator.placeholder(drawable);
                        requestCreator.into(holder.ivThumb, null);
                    } else {
                        holder.ivThumb.setVisibility(View.GONE);
                    }

                    holder.tvTitle.setText(story.getTitle());
                }
                // Both listeners capture the row position and fetch the item again from the
                // adapter when they fire.
                convertView.setOnClickListener(new OpenStoryClickListener(this, position));

                convertView.setOnLongClickListener(new StoryMenuLongClickListener(this, position));
                break;
            case 1:
                MoreItemsViewHolder holder1;
                // A recycled view is reused only if it already holds a MoreItemsViewHolder; a
                // story row is replaced by a fresh item_more layout.
                if (convertView == null || !(convertView.getTag() instanceof MoreItemsViewHolder)) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    convertView = inflater.inflate(R.layout.item_more, parent, false);
                    holder1 = new MoreItemsViewHolder(convertView);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (MoreItemsViewHolder) convertView.getTag();
                }

                holder1.tvMore.setText("More Stories");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is cast to SearchFragment, so any other implementation
                        // throws ClassCastException here.
                        if (loadMoreListener != null) {
                            ((SearchFragment) loadMoreListener).loadMoreStories();
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Reports two view types only while the More row is shown, matching the values
        // getItemViewType can return at that time.
        if (maxCount > 0) {
            if (super.getCount() < maxCount) {
                return 2;
            }
        }
        return 1;
    }

    /**
     * Number of loaded items, without the extra More row that getCount may add.
     */
    public int getBaseCount() {
        return super.getCount();
    }

    /**
     * Opens the story at the captured position; the adapter context is cast to Activity, so the
     * adapter must be built with an Activity context for clicks to work.
     */
    public static class OpenStoryClickListener implements View.OnClickListener {
        public final StoryAdapter adapter;
        public final int position;

        public OpenStoryClickListener(StoryAdapter adapter, int i) {
            this.adapter = adapter;
            this.position = i;
        }

        @Override
        public void onClick(View view) {
            SharedLink item = this.adapter.getItem(this.position);
            if (item != null) {
                StoryActivityHelper.openStory((Activity) StoryAdapter.getAdapterContext(this.adapter), item, StoryAdapter.getFeedType(this.adapter), null, null);
            }
        }
    }

    /**
     * Shows the story menu on long press; here the context is cast to FragmentActivity, a stricter
     * requirement than the Activity cast in the click listener.
     */
    public static class StoryMenuLongClickListener implements View.OnLongClickListener {
        public final StoryAdapter adapter;
        public final int position;

        public StoryMenuLongClickListener(StoryAdapter adapter, int i) {
            this.adapter = adapter;
            this.position = i;
        }

        @Override
        public boolean onLongClick(View view) {
            SharedLink item = this.adapter.getItem(this.position);
            if (item != null) {
                StoryActivityHelper.showStoryMenu((FragmentActivity) StoryAdapter.getAdapterContext(this.adapter), item, StoryAdapter.getFeedType(this.adapter), null, null);
            }
            // Returning true reports the long press as consumed.
            return true;
        }
    }
}
