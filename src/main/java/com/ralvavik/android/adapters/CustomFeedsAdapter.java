/*
 * Lists custom feeds in a RecyclerView, showing each feed's name and a pluralised member count.
 * onCreateViewHolder hands each holder the listener of the adapter that made it. A tap on a row
 * resolves that listener, which must be a CustomFeedsFragment. The holder then reads the feed at
 * its layout position from the fragment's feeds and starts CustomFeedsActivity with the feed,
 * featured-feed info, feed type and user id.
 */
package com.ralvavik.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.activities.CustomFeedsActivity;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.fragments.CustomFeedsFragment;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.CustomFeed;

import java.util.List;

public class CustomFeedsAdapter
    extends RecyclerView.Adapter
{
    /**
     * This field is static, so each new adapter replaces it. Holders use the listener of the
     * adapter that created them.
     */
    public static CustomFeedsListener listener;

    /**
     * Per-instance copy given to each holder, so a newer adapter replacing the static field does
     * not redirect older holders.
     */
    private final CustomFeedsListener adapterListener;

    public CustomFeedsAdapter(final List<CustomFeed> feeds, final CustomFeedsListener listener) {
        this.feeds = feeds;
        CustomFeedsAdapter.listener = listener;
        this.adapterListener = listener;
    }

    public List<CustomFeed> feeds;

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Resources res = RalvavikApp.instance.getResources();
        final CustomFeedsViewHolder castHolder = (CustomFeedsViewHolder) holder;
        final CustomFeed feed = feeds.get(position);
        // The member count is unboxed, so a feed whose count is null throws here.
        final int numSockpuppets = feed.getMemberCount().intValue();
        castHolder.tvCustomFeed.setText(feed.getFeedName());
        // The count both picks the plural form and fills the placeholder. In English, 1 picks the
        // "one" form and 3 picks the "other" form.
        castHolder.tvMemberCount.setText(res.getQuantityString(R.plurals.custom_feed_member_count, numSockpuppets, numSockpuppets));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final Context context = parent.getContext();
        final View customFeedView = LayoutInflater.from(context).inflate(R.layout.item_custom_feed, parent, false);
        final CustomFeedsViewHolder holder = new CustomFeedsViewHolder(customFeedView);
        holder.ownerListener = adapterListener;
        return holder;
    }

    public final static class CustomFeedsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @InjectView(R.id.tvCustomFeed)
        public TextView tvCustomFeed;
        @InjectView(R.id.tvMemberCount)
        public TextView tvMemberCount;
        private CustomFeedsListener ownerListener;

        public CustomFeedsViewHolder(final View v) {
            super(v);
            ButterKnife.inject(this, v);
            // The whole row view is the click target.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // Falls back to the static listener only when the holder was given none.
            final CustomFeedsListener feedsListener = ownerListener != null ? ownerListener : CustomFeedsAdapter.listener;
            // This is the layout position at click time. It indexes the fragment's feeds, so
            // that list must be in the same order as this adapter's rows.
            final int position = getLayoutPosition();
            // Any listener that is not a CustomFeedsFragment throws ClassCastException here.
            final CustomFeedsFragment fragment = (CustomFeedsFragment) feedsListener;
            final CustomFeed feed = fragment.feeds.get(position);
            Logger.getInstance().logCheckpoint(String.format("Custom feed selected (%s)", "screen"));
            // The keys must match the ones CustomFeedsActivity reads from its extras.
            final Bundle bundle = new Bundle();
            bundle.putParcelable("customFeed", feed);
            bundle.putParcelable("featuredFeedInfo", fragment.featuredFeedInfo);
            bundle.putString("userFeedType", fragment.userFeedType);
            bundle.putLong("userid", fragment.userId);
            final Intent intent = new Intent(RalvavikApp.instance, CustomFeedsActivity.class);
            intent.putExtras(bundle);
            // getActivity returns null once the fragment is detached, so the fragment must still
            // be attached when a row is tapped.
            fragment.getActivity().startActivity(intent);
        }
    }

    /**
     * It has no methods, and a click casts any implementation to CustomFeedsFragment.
     */
    public interface CustomFeedsListener {
    }

}
