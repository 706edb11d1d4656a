/*
 * Shows a paged list of discover feeds, filled either from DiscoverCacheStore or from server pages
 * of ten requested in loadFeeds. onCreateView wires the views, adapter, pull-to-refresh and
 * endless-scroll listener, then starts the first load with purgeCache true; only a call with that
 * flag can take the cache path. Every batch goes through updateFeedList, which replaces the list
 * and the cache when offset is 0 and appends otherwise. The offset, nextOffset and nextFeeds
 * fields carry paging state between scrolling, refreshing and responses. onPause saves the scroll
 * position, and onStop saves the cached feeds when they are dirty.
 */
package com.ralvavik.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.gson.GsonBuilder;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.CustomFeedsActivity;
import com.ralvavik.android.activities.SharedLinksForUserActivity;
import com.ralvavik.android.adapters.DiscoverFeedsAdapter;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.DiscoverCacheStore;
import com.ralvavik.android.helpers.Async;
import com.ralvavik.android.helpers.FavoriteFeedsHelper;
import com.ralvavik.android.helpers.StoryActivityHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.listeners.EndlessRecyclerScrollListener;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.DiscoverFeed;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment that shows discover feeds in a paged list backed by DiscoverCacheStore. Favorite
 * changes come back through onFavoriteChange.
 */
public class DiscoverFeedsFragment extends Fragment implements FavoriteFeedsHelper.FavoriteFeedsCallback {

    /**
     * Bound in onCreateView and set to null in onDestroyView, which is why callbacks that can
     * arrive later check these views for null.
     */
    @InjectView(R.id.rvDiscoverFeeds)
    public RecyclerView rvDiscoverFeeds;

    @InjectView(R.id.pbDiscoverFeeds)
    public ProgressBar pbDiscoverFeeds;

    @InjectView(R.id.tvEmptyFeedMessage)
    public TextView tvEmptyFeedMessage;

    @InjectView(R.id.srlDiscoverFeeds)
    public SwipeRefreshLayout srlDiscoverFeeds;

    /**
     * Its feeds list is what the screen shows; footerShown and footerVisibility drive the loading
     * footer during paged loads.
     */
    public DiscoverFeedsAdapter adapter;

    public LinearLayoutManager layoutManager;

    public FavoriteFeedsHelper favoriteFeedsHelper;

    public EndlessRecyclerScrollListener scrollListener;

    /**
     * Offset of the page being requested; 0 means the first page, which makes updateFeedList
     * replace the list and cache instead of appending.
     */
    public int offset;

    /**
     * Offset of the next page as reported by the server or restored from the cache; it becomes
     * offset when the scroll listener loads more.
     */
    public int nextOffset;

    /**
     * Count of further feeds the server reports; 0, which is also used when the server omits it,
     * stops endless scroll from requesting more.
     */
    public int nextFeeds;

    public DiscoverCacheStore cacheStore;


    /**
     * Kept as text and parsed with Integer.valueOf on each request, giving a page size of 10.
     */
    private static final String PAGE_SIZE = "10";

    public DiscoverFeedsFragment() {}

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the scroll-count checkpoints for each new fragment instance.
        this.lastItemCount = 0;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_discover_feeds, container, false);
        ButterKnife.inject(this,rootView);
        this.cacheStore = DiscoverCacheStore.getInstance(getActivity());
        this.favoriteFeedsHelper = new FavoriteFeedsHelper(getActivity(), getActivity().getSupportFragmentManager(), this);

        this.layoutManager = new LinearLayoutManager(this.getActivity());
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.layoutManager.scrollToPosition(0);
        rvDiscoverFeeds.setLayoutManager(layoutManager);
        this.adapter = new DiscoverFeedsAdapter(new ArrayList<DiscoverFeed>(), new DiscoverFeedsAdapter.DiscoverFeedClickListener() {
            @Override
            public void onFeedClick(DiscoverFeed discoverFeed) {
                Intent i;
                // User feeds open SharedLinksForUserActivity and all other feeds open
                // CustomFeedsActivity; onFeedImageClick makes the same choice.
                if (discoverFeed.isUserFeed()) {
                    i = buildUserFeedIntent(discoverFeed);
                } else {
                    i = buildCustomFeedIntent(discoverFeed);
                }

                getActivity().startActivity(i);
            }

            @Override
            public void onStoryClick(SharedLink link) {
                // A null link is ignored, here and in onStoryMenuClick.
                if (link != null) {
                    StoryActivityHelper.openStory((Activity) getActivity(), link, Utils.FeedType.DISCOVER, null, null);
                }
            }

            @Override
            public void onStoryMenuClick(SharedLink link) {
                if (link != null) {
                    StoryActivityHelper.showStoryMenu(getActivity(), link, Utils.FeedType.DISCOVER, null, null);
                }
            }

            @Override
            public void onFeedImageClick(DiscoverFeed discoverFeed, ImageView view) {
                Intent i;
                if (discoverFeed.isUserFeed()) {
                    i = buildUserFeedIntent(discoverFeed);
                } else {
                    i = buildCustomFeedIntent(discoverFeed);
                }

                getActivity().startActivity(i);
            }

            @Override
            public void onFavoriteClick(DiscoverFeed discoverFeed) {
                favoriteFeedsHelper.showFavoriteDialog(discoverFeed, true, true);
            }
        });
        // The footer starts hidden; loadMore shows it only while another page is being requested.
        adapter.footerVisibility = View.GONE;
        rvDiscoverFeeds.setAdapter(adapter);
        offset = 0;
        // Initial state while the first load runs: spinner shown, empty message hidden until a
        // result shows the list is empty.
        tvEmptyFeedMessage.setVisibility(View.GONE);
        pbDiscoverFeeds.setVisibility(View.VISIBLE);
        srlDiscoverFeeds.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.getInstance().logCheckpoint("Discover refresh started");
                Logger.getInstance().log2(LogLevel.INFO, "Pull to refresh for Discover Feed triggered");
                // Resetting offset to 0 makes the result replace the list and cache, and makes
                // success drop any later-page response still in flight; false forces a server
                // fetch.
                offset = 0;
                loadFeeds(false);
            }
        });
        srlDiscoverFeeds.setColorSchemeResources(android.R.color.holo_blue_dark,
                R.color.text_color_grey, android.R.color.holo_blue_bright, android.R.color.white);


        scrollListener = new EndlessRecyclerScrollListener(layoutManager) {

            @Override
            public void loadMore(int page, int totalItemsCount) {
                Logger.getInstance().log2(LogLevel.INFO, "Triggered endless scroll Discover Feed load");
                Logger.getInstance().log2(LogLevel.INFO, "Current Page: "  + page + " Total Item: " + totalItemsCount);
                Logger.getInstance().log2(LogLevel.INFO, "DiscoverFeed size: " + adapter.getItemCount());

                // When nextFeeds is 0 no request is made and the footer state is cleared.
                if (nextFeeds > 0) {
                    Logger.getInstance().log2(LogLevel.INFO, "Load more Discover Feeds");
                    // updateFeedList later sees this offset, and any non-zero value appends
                    // instead of replacing.
                    offset = nextOffset;
                    adapter.footerShown = true;
                    adapter.footerVisibility = View.VISIBLE;
                    Logger.getInstance().logFormatted("Requesting more discover feeds - offset %d", offset);
                    loadFeeds(false);
                } else {
                    adapter.footerShown = false;
                    Logger.getInstance().log2(LogLevel.INFO, "All Discover Feeds have been loaded");
                }
            }

            @Override
            public void onItemCountChanged(int totalItem) {
                // A checkpoint is logged for counts under 10 and for multiples of 10 up to 50, and
                // only when the count exceeds the last one logged: 7 and then 20 are logged, while
                // 25 and 60 are not.
                boolean shouldNotify = true;
                if (totalItem < 10) {
                    shouldNotify = true;
                } else if (totalItem < 51 && (totalItem % 10) == 0) {
                    shouldNotify = true;
                } else {
                    shouldNotify = false;
                }

                 if (totalItem > lastItemCount && shouldNotify) {
                     Logger.getInstance().logCheckpoint(UIUtils.getQuantityString(R.plurals.discover_scroll_count, totalItem, new Object[]{totalItem}));
                     // Remembering the count stops the same or a smaller count from being logged
                     // again, for example after a refresh shrinks the list.
                     lastItemCount = totalItem;
                }



            }



        };

        rvDiscoverFeeds.addOnScrollListener(scrollListener);
        // purgeCache true lets this first load show a fresh cache instead of fetching.
        loadFeeds(true);
        return rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        // findLastCompletelyVisibleItemPosition gives -1 when no item is fully on screen, so the
        // last partly visible position is used instead; updateFeedList scrolls back to the saved
        // value when it shows cached feeds.
        int lastVisibleItemPos = layoutManager.findLastCompletelyVisibleItemPosition() != -1 ? layoutManager.findLastCompletelyVisibleItemPosition() : layoutManager.findLastVisibleItemPosition();
        cacheStore.setLastFirstVisiblePosition(lastVisibleItemPos);
        Logger.getInstance().log2(LogLevel.INFO, "Save last visible item pos (" + lastVisibleItemPos + ") in the recycler view");
    }

    public void onStop() {
        super.onStop();
        // Persist the cached feeds in the background when they have changed
        DiscoverCacheStore cacheStore = this.cacheStore;
        if (cacheStore.dirty) {
            Logger.getInstance().log2(LogLevel.INFO, "Backup Discover Feeds cache");
            // The JSON is built here on the calling thread, so the background save writes a
            // snapshot that later list changes cannot alter; dirty is cleared once the save is
            // queued, so nothing more is queued until the cache changes again.
            String json = new GsonBuilder().create().toJson(cacheStore.cachedFeeds);
            Async.execute(new DiscoverCacheStore.SaveCacheRunnable(cacheStore, json));
            cacheStore.dirty = false;
        }
    }

    @Override
    public void onFavoriteChange(DiscoverFeed feed) {
        Logger.getInstance().log2(LogLevel.INFO, "Handling on favorite feeds success");


        // Update the adapter
        int index = adapter.feeds.indexOf(feed);
        if (index != -1) {
            adapter.feeds.set(index, feed);
            adapter.notifyDataSetChanged();
        }

        // Update the cache
        index = cacheStore.cachedFeeds.indexOf(feed);
        if (index != -1) {
            cacheStore.cachedFeeds.set(index, feed);
            cacheStore.dirty = true;
        }
    }


    public final void loadFeeds(final boolean purgeCache) {


        // While offline, the dialog's first runnable retries with the same flag, and the second
        // shows the empty message when the adapter holds at most one item; both spinners stop at
        // once.
        if (!SafeParcelWriter.isNetworkAvailable()) {

            UIUtils.showOfflineDialog(getActivity(), new Runnable() {
                @Override
                public void run() {
                    loadFeeds(purgeCache);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (tvEmptyFeedMessage != null) {
                        tvEmptyFeedMessage.setVisibility(adapter.getItemCount() > 1 ? View.GONE : View.VISIBLE);
                    }
                }
            });

            srlDiscoverFeeds.setRefreshing(false);
            pbDiscoverFeeds.setVisibility(View.GONE);
            return;
        }


        List<DiscoverFeed> feeds = null;


        // A cache whose timestamp is no longer valid is reset instead of used
        if(SafeParcelWriter.isStale(cacheStore.lastRefreshTime)) {
            cacheStore.reset();
        } else {
             feeds = cacheStore.cachedFeeds;
        }
        // A fresh cache is shown only when purgeCache is true; the paging fields are restored from
        // the cache so endless scroll continues from where the cached pages ended.
        if (feeds != null && purgeCache) {
            Logger.getInstance().log2(LogLevel.INFO, "Displaying Discover Feed from cached results");
            feeds = null;
            if (SafeParcelWriter.isStale(cacheStore.lastRefreshTime)) {
                cacheStore.reset();
            } else {
                feeds = cacheStore.cachedFeeds;
            }
            nextOffset = cacheStore.nextOffset;
            nextFeeds = cacheStore.nextFeedsCount;
            updateFeedList(feeds, true);
        } else {
            Logger.getInstance().log2(LogLevel.INFO, "Fetching Discover Feeds from the server");
            int feedType = 2;
            String userToken = User.getUserToken();
            // Captured so that success can tell which offset this request was made for, since
            // offset may change before the response arrives.
            final int requestOffset = offset;
            InstapaperApiClient.getRalvavikService().getDiscoverFeeds(userToken, offset, Integer.valueOf(PAGE_SIZE), feedType, new Callback<ResultsContainer>() {
                @Override
                public void success(ResultsContainer data, Response response) {
                    // A later page that returns after a pull-to-refresh has reset offset to 0 is
                    // dropped, so it cannot be appended to the refreshed list.
                    if (requestOffset != 0 && offset == 0) {
                        return;
                    }
                    if (!purgeCache) {
                        Logger.getInstance().logCheckpoint("Refreshed Discover Feeds List");
                    }
                    List<DiscoverFeed> feeds = data.getResults().getDiscoverFeeds();

                    if (feeds.size() > 0) {
                        Logger.getInstance().logCheckpoint(purgeCache ? "Initial discover loaded with feeds" : "Refreshed discover loaded with feeds");
                    } else {
                        Logger.getInstance().logFormatted(purgeCache ? "Initial discover loaded with NO feeds has accounts: %s" : "Refreshed discover loaded with NO feeds has accounts: %s", User.getPlatformLinkStatus());
                    }


                    // Missing values become 0; both are set before updateFeedList so it can copy
                    // them into the cache.
                    nextOffset = data.getMeta().getNextOffset() == null ? 0: data.getMeta().getNextOffset().intValue();
                    nextFeeds = data.getMeta().getNextFeeds() == null ? 0: data.getMeta().getNextFeeds().intValue();


                    updateFeedList(feeds, false);

                }

                @Override
                public void failure(RetrofitError error) {
                    // A failure stops both spinners and hides the footer, so a failed page load
                    // does not leave a loading row behind.
                    if (pbDiscoverFeeds != null) {
                        pbDiscoverFeeds.setVisibility(View.GONE);
                    }

                    if (srlDiscoverFeeds != null) {
                        srlDiscoverFeeds.setRefreshing(false);
                    }

                    adapter.footerShown = false;
                    adapter.footerVisibility = View.GONE;
                    adapter.notifyDataSetChanged();

                    // When an activity exists and handleApiError reports the error as handled,
                    // nothing more happens; otherwise the error is logged, a server error dialog
                    // is shown and the empty message reflects whether any feeds are listed.
                    if (getActivity() != null && InstapaperApiClient.handleApiError(error, getActivity(), true)) {
                        // no op
                    } else {
                        Logger.getInstance().logException(error);
                        UIUtils.showServerErrorDialog(getActivity());
                        if (tvEmptyFeedMessage != null) {
                            tvEmptyFeedMessage.setVisibility(adapter.feeds.isEmpty() ? View.VISIBLE : View.GONE);
                        }

                    }

                }
            });
        }

    }

    /**
     * Applies one batch of feeds. At offset 0 it first clears the adapter and stops the refresh
     * spinner. Server batches are also written to the cache, so the first server page replaces the
     * cache and later pages extend it.
     */
    public final void updateFeedList(List<DiscoverFeed> feeds, boolean fromCache) {

        if (offset == 0) {
            adapter.feeds.clear();
            if (srlDiscoverFeeds != null) {
                srlDiscoverFeeds.setRefreshing(false);
            }

            // A cached batch is not reset here because that batch is the cached list itself.
            if (!fromCache) {
                cacheStore.reset();
                Logger.getInstance().log2(LogLevel.INFO, "Clearing Discover Feed Cached results");
            }
        }

        // Populate the cache
        if (!fromCache) {
            Logger.getInstance().log2(LogLevel.INFO, "Updating Discover Feed Cached results");
            cacheStore.cachedFeeds.addAll(feeds);
            // isStale in loadFeeds checks the time set here, and dirty lets onStop persist the new
            // batch.
            cacheStore.lastRefreshTime = System.currentTimeMillis();
            cacheStore.dirty = true;
            cacheStore.setNextOffset(nextOffset);
            cacheStore.setNextFeedsCount(nextFeeds);

        } else {
            // Cached results bring back the position saved in onPause.
            layoutManager.scrollToPosition(this.cacheStore.lastFirstVisiblePosition);
        }

        // Clears the footer state that loadMore set.
        adapter.footerShown = false;
        adapter.feeds.addAll(feeds);
        adapter.notifyDataSetChanged();
        if (pbDiscoverFeeds != null) {
            pbDiscoverFeeds.setVisibility(View.GONE);
        }

        if (tvEmptyFeedMessage != null) {
            // Shown only when nothing is listed, for example after a first page of zero feeds.
            tvEmptyFeedMessage.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }



    }


    /**
     * Opens the owner's shared links; the extras carry the owner id, the feed's API URL and the
     * default user feed type.
     */
    public final Intent buildUserFeedIntent(DiscoverFeed discoverFeed) {
        Intent i = new Intent(getActivity(), SharedLinksForUserActivity.class);
        i.putExtra("userid", discoverFeed.getOwnerUserid());
        i.putExtra("sharedLinksForUserWithID", discoverFeed.getApiUrl());
        i.putExtra("userFeedType",  Utils.UserFeedType.getDefaultUserFeedType());
        return i;
    }

    /**
     * Opens the feed as a custom feed, passing the converted feed as a Parcelable along with the
     * owner id and the default user feed type.
     */
    public final Intent buildCustomFeedIntent(DiscoverFeed discoverFeed) {
        Intent i = new Intent(getActivity(), CustomFeedsActivity.class);
        i.putExtra("customFeed", (Parcelable) discoverFeed.toCustomFeed());
        i.putExtra("userid", discoverFeed.getOwnerUserid());
        i.putExtra("userFeedType",  Utils.UserFeedType.getDefaultUserFeedType());
        return i;
    }

    /**
     * The largest item count already logged by onItemCountChanged; reset to 0 in onCreate.
     */
    public int lastItemCount;
}
