/*
 * Lists feed search results and, when totalCount says more exist than are loaded, appends one
 * trailing "More Feeds" row. getCount, getItemViewType and getView all compare totalCount with the
 * loaded count, so those three stay in step. getView binds a feed row or the more row, reusing a
 * convert view only when its tag holds the matching holder type. Tapping a feed row opens
 * SharedLinksForUserActivity for user feeds and CustomFeedsActivity for others, using the intent
 * builders below. Tapping the more row calls loadMoreFeeds on the listener.
 */
package com.ralvavik.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.CustomFeedsActivity;
import com.ralvavik.android.activities.SharedLinksForUserActivity;
import com.ralvavik.android.fragments.SearchFragment;
import com.ralvavik.android.helpers.PicassoHelper;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ralvavik.Feed;
import com.ralvavik.android.ui.MoreItemsViewHolder;

import unnamed.MessageBuilder;

public class FeedsResultAdapter extends ArrayAdapter<Feed> {
    /**
     * Used to inflate rows, build intents and start activities. FeedRowClickListener casts it to
     * Activity.
     */
    public Context context;
    public FeedResultClickListener listener;
    /**
     * The number of feeds available in total; it stays -1 until assigned. Any value of 0 or less,
     * or one not above the loaded count, means no more row.
     */
    public int totalCount = -1;

    public FeedsResultAdapter(Context context, FeedResultClickListener listener) {
        super(context, 0);
        this.context = context;
        this.listener = listener;
    }

    /**
     * The four static accessors let FeedRowClickListener, a static nested class, reach the
     * listener, the context and the intent builders through an adapter reference.
     */
    public static FeedResultClickListener getListener(FeedsResultAdapter adapter) {
        return adapter.listener;
    }

    public static Intent customFeedIntentFor(FeedsResultAdapter adapter, Feed item) {
        return adapter.createCustomFeedIntent(item);
    }

    public static Intent userFeedIntentFor(FeedsResultAdapter adapter, Feed item) {
        return adapter.createUserFeedIntent(item);
    }

    public static Context getAdapterContext(FeedsResultAdapter adapter) {
        return adapter.context;
    }

    @Override
    public int getCount() {
        // Example: with totalCount 50 and 20 feeds loaded the count is 21, the extra slot being
        // the more row. With totalCount 20, or -1, it stays 20.
        if ((this.totalCount > 0) && (this.totalCount > super.getCount())) {
            return 1 + super.getCount();
        } else {
            return super.getCount();
        }
    }

    /**
     * Number of loaded feeds only, excluding the more row.
     */
    public int getDataCount() {
        return super.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The more row is type 2 and takes the first position at or past the loaded count. With 20
        // loaded and totalCount 50, position 20 is type 2 and positions 0 to 19 are type 1.
        if ((this.totalCount > 0) && (this.totalCount > super.getCount()) && (position >= super.getCount())) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        int viewType = this.getItemViewType(position);
        switch (viewType) {
            // Type 1 only occurs at positions below the loaded count, so getItem here stays in
            // range.
            case 1: {
                // Feed row
                final Feed item = getItem(position);
                FeedViewHolder holder;
                // The tag check lets a convert view from a more row be replaced by a fresh feed
                // row instead of being cast to the wrong holder.
                if ((convertView != null) && (convertView.getTag() instanceof FeedViewHolder)) {
                    holder = (FeedViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_feed, parent, false);
                    holder = new FeedViewHolder(convertView);
                    convertView.setTag(holder);
                }

                holder.tvFeedName.setText(item.getName());
                // Matches FeedsAdapter: user feeds get the profile placeholder and no owner line.
                // Other feeds show "by " followed by the owner name, with visibility reset both
                // ways for recycled rows.
                if (item.isUserFeed()) {
                    PicassoHelper.loadImageWithPlaceholder(item.getLargeImageUrl(), holder.ivMain, R.drawable.profile_placeholder);
                    holder.tvFeedOwner.setVisibility(View.GONE);
                } else {
                    PicassoHelper.loadImage(item.getLargeImageUrl(), holder.ivMain);
                    holder.tvFeedOwner.setVisibility(View.VISIBLE);
                    holder.tvFeedOwner.setText(MessageBuilder.create("by ").append(item.getOwnerName()).toString());
                }

                // A new listener per bind holds the Feed now shown, so a recycled row opens the
                // right result.
                convertView.setOnClickListener(new FeedRowClickListener(this, item, holder));


                result = convertView;
                break;
            }
            case 2: {
                // "more" row
                MoreItemsViewHolder holder;
                // As above, a recycled feed row is not reused for the more row; item_more is
                // inflated instead.
                if ((convertView != null) && (convertView.getTag() instanceof MoreItemsViewHolder)) {
                    holder = (MoreItemsViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_more, parent, false);
                    holder = new MoreItemsViewHolder(convertView);
                    convertView.setTag(holder);
                }

                holder.tvMore.setText("More Feeds");
                // The adapter neither adds items nor changes totalCount here; loading the next
                // page is left to the listener.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Assumes the listener is the SearchFragment, so another listener type
                        // throws ClassCastException on tap.
                        ((SearchFragment) listener).loadMoreFeeds();
                    }
                });

                result = convertView;
                break;
            }
        }
        return result;
    }

    /**
     * Builds the user feed screen intent from the result's owner id and API URL, with the default
     * user feed type. SharedLinksForUserActivity reads these by key.
     */
    public final Intent createUserFeedIntent(Feed item) {
        Intent i = new Intent(context, SharedLinksForUserActivity.class);
        i.putExtra("userid", item.getOwnerUserid());
        i.putExtra("sharedLinksForUserWithID", item.getApiUrl());
        i.putExtra("userFeedType", Utils.UserFeedType.getDefaultUserFeedType());
        return i;
    }

    public final Intent createCustomFeedIntent(Feed item) {
        Intent i = new Intent(context, CustomFeedsActivity.class);
        // The cast selects the Parcelable overload of putExtra, so the custom feed travels as a
        // parcel under "customFeed".
        i.putExtra("customFeed", (Parcelable) item.toCustomFeed());
        i.putExtra("userid", item.getOwnerUserid());
        i.putExtra("userFeedType", Utils.UserFeedType.getDefaultUserFeedType());
        return i;
    }

    static class FeedViewHolder {
        @InjectView(R.id.ivMain) public ImageView ivMain;
        @InjectView(R.id.tvFeedName) public TextView tvFeedName;
        @InjectView(R.id.tvFeedOwner) public TextView tvFeedOwner;

        public FeedViewHolder(View root) {
            ButterKnife.inject(this, root);
        }
    }

    /**
     * Declares no methods. The more row casts it to SearchFragment to call loadMoreFeeds.
     */
    public interface FeedResultClickListener {

    }

    public static class FeedRowClickListener implements View.OnClickListener {
        public final FeedsResultAdapter adapter;
        public final Feed item;
        public final FeedsResultAdapter.FeedViewHolder feedHolder;

        public FeedRowClickListener(FeedsResultAdapter adapter, Feed item, FeedsResultAdapter.FeedViewHolder feedHolder) {
            this.adapter = adapter;
            this.item = item;
            this.feedHolder = feedHolder;
        }

        /**
         * Chooses the target screen by isUserFeed and logs a checkpoint that names the choice,
         * then starts the activity with transition options tied to this row's image.
         */
        public void onClick(View view) {
            Intent intent = null;
            if (item.isUserFeed()) {
                Logger.getInstance().logCheckpoint("Selected user feed result (search)");
                intent = FeedsResultAdapter.userFeedIntentFor(this.adapter, item);
            } else {
                Logger.getInstance().logCheckpoint("Selected feed result (search)");
                intent = FeedsResultAdapter.customFeedIntentFor(this.adapter, item);
            }
            // The adapter's context must be an Activity, since it is cast here to build the
            // transition options from the row's ivMain and the transition_user_feed string.
            FeedsResultAdapter.getAdapterContext(this.adapter).startActivity(intent, SafeParcelWriter.transitionOptions((Activity) FeedsResultAdapter.getAdapterContext(this.adapter), feedHolder.ivMain, R.string.transition_user_feed));
        }
    }
}
