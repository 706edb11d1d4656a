/*
 * Binds a list of Feed objects to RecyclerView rows that show the feed name and main image. Feeds
 * that are not user feeds also get an owner line. onCreateViewHolder inflates item_feed into a
 * FeedItemViewHolder, and onBindViewHolder fills it from the feed at that position. It then
 * attaches a FeedItemClickListener that holds the feed and its holder, so a tap passes both to the
 * fragment.
 */
package com.ralvavik.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.fragments.FeedListFragment;
import com.ralvavik.android.helpers.PicassoHelper;
import com.ralvavik.android.models.Feed;

import java.util.List;

import unnamed.MessageBuilder;

/**
 * RecyclerView adapter for feeds. Clicks go to the listener, which FeedItemClickListener casts to
 * FeedListFragment.
 */
public class FeedsAdapter extends RecyclerView.Adapter{

    /**
     * The list is kept by reference, not copied. Count and binding follow whatever the caller's
     * list holds when RecyclerView next asks.
     */
    public List<Feed> feeds;
    public FeedClickListener listener;

    public FeedsAdapter(List<Feed> feeds, FeedClickListener listener) {
        this.feeds = feeds;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every holder comes from onCreateViewHolder below, which only creates FeedItemViewHolder,
        // so the cast always matches.
        final FeedItemViewHolder feedHolder = (FeedItemViewHolder)holder;

        final Feed feed = feeds.get(position);
        feedHolder.tvFeedName.setText(feed.getFeedName());
        // User feeds load their image with the profile placeholder and hide the owner line. Other
        // feeds load without a placeholder and show the owner line.
        if (feed.isUserFeed()) {
            PicassoHelper.loadImageWithPlaceholder(feed.getMainImageUrl(), feedHolder.ivMain, R.drawable.profile_placeholder);
            // Visibility is set in both branches because a recycled holder may still carry the
            // other branch's state.
            feedHolder.tvFeedOwner.setVisibility(View.GONE);
        } else {
            PicassoHelper.loadImage(feed.getMainImageUrl(), feedHolder.ivMain);
            feedHolder.tvFeedOwner.setVisibility(View.VISIBLE);
            // The owner line reads "by " followed by the owner name.
            feedHolder.tvFeedOwner.setText(MessageBuilder.create("by ").append(feed.getOwnerName()).toString());
        }

        // The listener holds the Feed object itself rather than the position, so a tap opens the
        // feed that was bound to the row.
        feedHolder.itemView.setOnClickListener(new FeedItemClickListener(this, feed, feedHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row layout params from the
        // RecyclerView, which attaches the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_feed, parent, false);
        return new FeedItemViewHolder(v);
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter. Its own itemView field
     * hides RecyclerView.ViewHolder.itemView, and the constructor sets both to the same view.
     */
    protected class FeedItemViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        @InjectView(R.id.ivMain) public ImageView ivMain;
        @InjectView(R.id.tvFeedName) public TextView tvFeedName;
        @InjectView(R.id.tvFeedOwner) public TextView tvFeedOwner;

        public FeedItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.inject(this, this.itemView);
        }
    }

    /**
     * Declares no methods. Callers pass an implementation, and the click handler must cast it to
     * reach onFeedClicked.
     */
    public interface FeedClickListener {

    }

    public static class FeedItemClickListener implements View.OnClickListener {
        public final FeedsAdapter adapter;
        public final Feed feed;
        public final FeedsAdapter.FeedItemViewHolder feedHolder;

        public FeedItemClickListener(FeedsAdapter adapter, Feed feed, FeedsAdapter.FeedItemViewHolder feedHolder) {
            this.adapter = adapter;
            this.feed = feed;
            this.feedHolder = feedHolder;
        }

        @Override
        public void onClick(View view) {
            // The listener given to the constructor must actually be a FeedListFragment; any other
            // implementation makes this cast throw ClassCastException on tap.
            FeedListFragment feedListFragment = (FeedListFragment) adapter.listener;
            feedListFragment.onFeedClicked(feed, feedHolder.ivMain);
        }
    }
}
