/*
 * Builds the ordered list of home screens: a fixed set chosen from the user's feed flags, up to
 * five screens for the user's own feeds, and a Discover screen at the end. setFeeds replaces the
 * feeds in bulk, and loadFavoriteFeeds adds feeds from the favorites API. Both build feed screens
 * through addFeed and then tell the listener to refresh its screens. The lists live on one shared
 * instance created by getInstance; requireInstance returns it only if it already exists.
 */
package com.ralvavik.android.data;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.fragments.DiscoverFeedsFragment;
import com.ralvavik.android.fragments.NewslettersWebViewFragment;
import com.ralvavik.android.fragments.SharedLinksRecyclerViewFragment;
import com.ralvavik.android.fragments.SwipingHomeFragment;
import com.ralvavik.android.fragments.VideoFeedFragment;
import com.ralvavik.android.helpers.Constants;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.FavoriteFeed;
import com.ralvavik.android.models.Feed;
import com.ralvavik.android.models.HomeScreen;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.MessageBuilder;

public class HomeScreenManager {

    public static final String TAG = HomeScreenManager.class.getSimpleName();

    /**
     * Rebuilt from scratch by buildFixedScreens.
     */
    public List<HomeScreen> fixedScreens = new ArrayList<>();
    /**
     * At most five entries, one per feed, in the order the feeds were added.
     */
    public List<HomeScreen> feedScreens = new ArrayList<>();
    /**
     * Every feed added, including those beyond the five that get screens; hasFeed checks this
     * list.
     */
    public List<Feed> feeds = new ArrayList<>();

    /**
     * Must be a SwipingHomeFragment, since both refresh paths cast it before calling
     * refreshScreens.
     */
    public HomeScreenListener listener;

    public static HomeScreenManager instance;


    public interface HomeScreenListener {
    }

    public static HomeScreenListener getListener(HomeScreenManager manager) {
        return manager.listener;
    }

    /**
     * Unlike getInstance, never creates the manager; throws IllegalStateException while instance
     * is null.
     */
    public static HomeScreenManager requireInstance() {
        HomeScreenManager current = instance;
        if (current == null) {
            throw new IllegalStateException(MessageBuilder.concat(new StringBuilder(), TAG,
                    " must be created by calling initializeInstance()"));
        }

        return current;
    }

    /*
     * Synchronized to add/get from the instance in a thread-safe way.
     */
    public synchronized static HomeScreenManager getInstance() {
        if (instance == null) {
            instance = new HomeScreenManager();
            Logger.getInstance().log2(LogLevel.INFO, "Initialized home screen manager");
        }

        return instance;
    }

    /**
     * The order of adds becomes the screen order: newsletters first, then friends and
     * friends-of-friends when allowed, then the BON and video screens. A user without a feed gets
     * three screens, a user with a feed gets four, and a user who also has the friends-of-friends
     * feed gets five.
     */
    public void buildFixedScreens() {
        // Clean up and remove the fixed screens before adding again
        if (fixedScreens.size() > 0) {
            fixedScreens.clear();
        }

        // Newsletters
        NewslettersWebViewFragment newslettersFragment = NewslettersWebViewFragment.newInstance(
                "https://news-app.example/newsletters/dashboard",
                NewslettersWebViewFragment.NewslettersWebViewType.NEWSLETTERS_SCREEN);
        fixedScreens.add(new HomeScreen(newslettersFragment, UIUtils.getString(R.string.newsletters), null));

        if (User.hasFeed()) {
            // Friends feed
            fixedScreens.add(new HomeScreen(
                    SharedLinksRecyclerViewFragment.newInstance(User.getSharedLinksUrl(), Utils.FeedType.FRIENDS, false),
                    Utils.FeedType.FRIENDS.getTitle(), Utils.FeedType.FRIENDS));

            // FOF feed
            if (User.hasFofFeed()) {
                fixedScreens.add(new HomeScreen(
                        SharedLinksRecyclerViewFragment.newInstance(User.getSharedLinksUrl(),
                                Utils.FeedType.FRIENDS_OF_FRIENDS, false),
                        Utils.FeedType.FRIENDS_OF_FRIENDS.getTitle(), Utils.FeedType.FRIENDS_OF_FRIENDS));
            }
        }

        // The title depends on whether the user has a feed; without one, this screen uses the
        // top-news action bar title.
        fixedScreens.add(new HomeScreen(SharedLinksRecyclerViewFragment.newInstance("", Utils.FeedType.BON, false),
                User.hasFeed() ? Utils.FeedType.BON.getTitle() : Constants.MenuItem.TOP_NEWS.getActionBarTitle(),
                Utils.FeedType.BON));

        // Video titles swap the same way: the videos string when the user has a feed, the
        // BON_VIDEOS feed title otherwise.
        fixedScreens.add(new HomeScreen(VideoFeedFragment.newInstance(User.hasFeed()),
                User.hasFeed() ? UIUtils.getString(R.string.videos_title) : Utils.FeedType.BON_VIDEOS.getTitle(),
                null));
    }

    /**
     * Returns a new list on each call with a new Discover fragment appended, so callers get a
     * fresh fragment for that last screen.
     */
    public List<HomeScreen> getAllScreens() {
        List<HomeScreen> allScreens = new ArrayList<>();
        allScreens.addAll(fixedScreens);
        allScreens.addAll(feedScreens);
        allScreens.add(new HomeScreen(new DiscoverFeedsFragment(), UIUtils.getString(R.string.discover_feeds_title),
                Utils.FeedType.DISCOVER));

        return allScreens;
    }

    public void loadFavoriteFeeds() {
        if (SafeParcelWriter.isNetworkAvailable()) {
            InstapaperApiClient.fetchFavoritedFeeds(new Callback<ResultsContainer>() {
                @Override
                public void success(ResultsContainer resultsContainer, Response response) {
                    // A null list from the server leaves all lists as they are.
                    List<FavoriteFeed> favoriteFeedList = resultsContainer.getResults().getFavoriteFeeds();
                    if (favoriteFeedList == null) {
                        return;
                    }
                    boolean changed = false;
                    for (FavoriteFeed favoriteFeed : favoriteFeedList) {
                        // Feeds are matched by API URL, so favorites already present are skipped
                        // and no duplicate screen is made.
                        if (!hasFeed(favoriteFeed)) {
                            addFeed(favoriteFeed);
                            changed = true;
                        }
                    }

                    // Screens refresh without animation, and only when at least one feed was
                    // added.
                    if (listener != null && changed) {
                        ((SwipingHomeFragment)listener).refreshScreens(false);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!InstapaperApiClient.handleApiError(error, null, false)) {
                        Logger.getInstance().logException(error);
                    }
                }
            });
        }
    }

    /**
     * Example: when seven feeds are added in turn, the first five get screens and all seven are
     * stored in feeds.
     */
    public void addFeed(Feed feed) {
        // Only the first five feeds get a screen of their own
        if (feedScreens.size() < 5) {
            // User feeds and custom feeds get different feed types on their screens.
            Utils.FeedType type = feed.isUserFeed() ? Utils.FeedType.USER : Utils.FeedType.CUSTOM_FEEDS;
            feedScreens.add(new HomeScreen(SharedLinksRecyclerViewFragment.newFeedInstance(feed, false),
                    feed.getFeedName(), type));
        }

        feeds.add(feed);
    }

    /**
     * Clears both lists first so the new feeds replace the old ones rather than extend them; the
     * listener refresh uses animateUpdate as given.
     */
    public void setFeeds(List<? extends Feed> newFeeds, boolean animateUpdate) {
        feedScreens.clear();
        feeds.clear();

        for (Feed feed : newFeeds) {
            addFeed(feed);
        }

        if (listener != null) {
            ((SwipingHomeFragment)listener).refreshScreens(animateUpdate);
        }
    }

    /**
     * Does not notify the listener; buildFixedScreens has to run again before getAllScreens
     * returns any fixed screens.
     */
    public void clear() {
        fixedScreens.clear();
        feedScreens.clear();
        feeds.clear();
    }

    public boolean hasFeed(Feed selectedFeed) {
        // Compares with StringUtils.equals, so two feeds whose API URLs are both null count as the
        // same.
        for (Feed feed : feeds) {
            if (StringUtils.equals(feed.getApiUrl(), selectedFeed.getApiUrl())) {
                return true;
            }
        }
        return false;
    }

}
