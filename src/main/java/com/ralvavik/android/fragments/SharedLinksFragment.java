/*
 * Shows a paged list of shared links for one feed, chosen from the fragment arguments or, without
 * them, the activity intent extras. onCreateView works out the feed type, the shared links URL and
 * the filters, and onResume registers the broadcast receiver and calls loadSharedLinks. That call
 * either starts StoryService with serialized Settings or, when the feed is fresh, reads the cached
 * stories through fetchStories. The service answers with a "StoriesLoaded" broadcast, and for the
 * matching feed the receiver calls fetchStories, which reads ids and links from per-feed
 * SharedPreferences on a background thread and merges them into linksById and the adapter on the
 * main handler. Scope changes for the friends feed arrive through call, which resets the filters
 * and reloads. The static helpers only forward to instance members.
 */
package com.ralvavik.android.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.BaseActivity;
import com.ralvavik.android.adapters.SharedLinksListAdapter;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.data.UserPreferencesManager;
import com.ralvavik.android.helpers.Async;
import com.ralvavik.android.helpers.EmailPromptHelper;
import com.ralvavik.android.helpers.StoryActivityHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.listeners.EndlessScrollListener;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.AvailableScopeDescription;
import com.ralvavik.android.models.Nudge;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.models.services.Settings;
import com.ralvavik.android.services.StoryService;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as its own scope listener through Async.Block.call and as the adapter's selection listener,
 * so both User.selectedScope and the adapter call back into this instance.
 */
@Deprecated
public class SharedLinksFragment
      extends Fragment
      implements Async.Block, SharedLinksListAdapter.OnSharedLinkSelectedListener {

  /**
   * Stops loadSharedLinks from starting a second load while this is set; a ChangeResults fetch
   * clears it when it posts results, and setLoading lets other code set it.
   */
  public boolean loading;
  /**
   * Path part of the sharedLinksForUserWithID extra; when it is not empty it takes priority as
   * sharedLinksUrl.
   */
  public String sharedLinksUserId;
  public Utils.FeedType feedType;
  /**
   * Set only in the user-links branch of onCreateView; when not null it selects the default
   * filters and a per-URL refresh key.
   */
  public String userFeedType;
  /**
   * Together with feedType and userFeedType this identifies the feed: it keys the cached story
   * preferences and the refresh time, and broadcasts are matched against all three.
   */
  public String sharedLinksUrl;
  /**
   * filter, sortType and duration are the query values sent to StoryService and are filled by
   * updateFilters.
   */
  public int filter;
  public String sortType;
  public String duration;
  public String token;

  public SharedLinksListAdapter adapter;
  /**
   * Offset of the last load that got past the loading check; logFeedStats and the ChangeResults
   * clear step act only when it is 0.
   */
  public int offset;
  /**
   * Default page size; resume, pull to refresh and scope changes each request twice this, 20
   * items.
   */
  public static int pageSize = 10;

  public static String feedTypeKey = "feedType";
  public static String forceRefreshKey = "forceRefresh";

  @InjectView(R.id.lvSharedLinks) public ListView mLvSharedLinks;
  public View footerView;
  @InjectView(R.id.swipeSharedLinksContainer) public SwipeRefreshLayout swipeSharedLinksContainer;
  @InjectView(R.id.empty) public TextView mEmpty;

  /**
   * Every link seen so far, keyed by story id; fetchStories replaces an entry only when
   * linksDiffer reports a change, so unchanged instances are reused.
   */
  public HashMap<Long, SharedLink> linksById = new HashMap<>();

  public SharedLinksFeedListener feedListener;
  /**
   * True when the selected scope's duration is not "24"; logFeedStats logs nothing while it is
   * set.
   */
  public boolean filtered;
  /**
   * Read from the forceRefreshKey extra, used by onResume, and set back to false once a service
   * load starts.
   */
  public boolean forceRefresh;

  public SharedLinksFragment() {
  }

  /**
   * Throws ClassCastException unless the host activity implements SharedLinksFeedListener, because
   * later callbacks use feedListener without checking it.
   */
  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof SharedLinksFeedListener) {
      feedListener = ((SharedLinksFeedListener) activity);
    } else {
      throw new ClassCastException(
            activity.getClass().getSimpleName() + " must implement " + SharedLinksFeedListener
                  .class.getSimpleName()
      );
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A retained instance keeps linksById, offset and the flags across configuration changes,
    // while onCreateView builds a new adapter and new views each time.
    setRetainInstance(true);
    filtered = false;
    forceRefresh = false;
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    Logger instance = Logger.getInstance();
    LogLevel logLevel = LogLevel.INFO;
    instance.log2(logLevel, "onCreateView");

    View rootView = inflater.inflate(R.layout.fragment_shared_links, container, false);
    ButterKnife.inject(this, rootView);

    // The friends feed is the default when neither the arguments nor the intent extras name a feed
    // type.
    feedType = Utils.FeedType.FRIENDS;
    Bundle bundle = getArguments();
    String feedUrl = "";

    // Falls back to the activity intent extras when the fragment was created without arguments.
    if (bundle == null) {
      bundle = getActivity().getIntent().getExtras();
    }

    if (bundle != null) {
      // The feedType key and the user-links key are handled as exclusive branches: when feedType
      // is present, sharedLinksForUserWithID is not read.
      if (bundle.containsKey(feedTypeKey)) {
        //noinspection ConstantConditions
        feedType = (Utils.FeedType) bundle.getSerializable(feedTypeKey);

        if (feedType == Utils.FeedType.CUSTOM_FEEDS) {

          if (bundle.containsKey("url")) {
            feedUrl = bundle.getString("url");
          }

          if (StringUtils.isNotEmpty(feedUrl)) {
            try {
              // Keeps only the path of the feed URL, so the scheme, host and query are dropped; on
              // a syntax error the full string is kept and the exception is logged.
              feedUrl = new URI(feedUrl).getPath();
            } catch (URISyntaxException e) {
              instance.logException(e);
            }
          }
        }
      } else {

        if (bundle.containsKey("sharedLinksForUserWithID")) {
          sharedLinksUserId = bundle.getString("sharedLinksForUserWithID");
          userFeedType = bundle.getString("userFeedType");

          try {
            // The user value is reduced the same way to its URI path; on a syntax error the raw
            // value stays.
            sharedLinksUserId = new URI(sharedLinksUserId).getPath();
          } catch (URISyntaxException e) {
            instance.logException(e);
          }
        }
      }

      if (bundle.containsKey(forceRefreshKey)){
        forceRefresh = bundle.getBoolean(forceRefreshKey);
      }
    }

    // Setting up the internal variables.
    token = User.getUserToken();
    // sharedLinksUrl is taken from the first of these that applies: a non-empty user path, then
    // the user's own shared links URL when no custom feed URL was found, then the custom feed
    // path.
    if (sharedLinksUserId != null && !sharedLinksUserId.isEmpty()) {
      sharedLinksUrl = sharedLinksUserId;
    } else if (StringUtils.isEmpty(feedUrl)) {
      sharedLinksUrl = User.getSharedLinksUrl();
    } else {
      sharedLinksUrl = feedUrl;
    }

    // Setting up the ListView.
    adapter = new SharedLinksListAdapter(this, getActivity(), feedType);
    // The footer spinner is inflated with the list as parent for its layout params and is added
    // before setAdapter, which older ListView versions require; loads and failures later hide it
    // or remove it.
    footerView = inflater.inflate(R.layout.footer_spinner, mLvSharedLinks, false);

    ProgressBar progressBar = ButterKnife.findById(footerView, R.id.progress_bar);
    progressBar.getIndeterminateDrawable()
          .setColorFilter(getResources().getColor(R.color.progress_tint), PorterDuff.Mode.MULTIPLY);

    mLvSharedLinks.addFooterView(footerView);
    mLvSharedLinks.setAdapter(adapter);
    // ListView shows mEmpty by itself whenever the adapter has no rows.
    mLvSharedLinks.setEmptyView(mEmpty);

    // Updating filters.
    updateFilters();

    // The scroll listener is given this fragment; the empty anonymous subclass adds no behaviour.
    mLvSharedLinks.setOnScrollListener(new EndlessScrollListener(this) {
    });
    swipeSharedLinksContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
		// With an activity and isNetworkAvailable() false, shows the refresh-failed dialog and stops the spinner.
		// Otherwise, including when detached, it reloads.
		if (getActivity() != null && !SafeParcelWriter.isNetworkAvailable()) {
		  UIUtils.showAlertDialog(
	            getActivity(),
	            UIUtils.getStringResource(getActivity(), R.string.refresh_failed),
	            UIUtils.getStringResource(getActivity(), R.string.offline_connection), true,
	            null
          );
          // The swipe spinner is stopped here because no load runs and so no broadcast will come
          // back to stop it.
          swipeSharedLinksContainer.setRefreshing(false);
          if (footerView != null) {
            footerView.setVisibility(View.GONE);
          }
        }else{
		  Logger.getInstance().logCheckpoint("Refreshed shared links list");
          instance.log2(LogLevel.INFO, "Pull to refresh triggered");
          // Pull to refresh always forces a service load of the first 20 items, with startProgress
          // false, so the footer and the empty view are left as they are.
          loadSharedLinksFor(SharedLinksFragment.this, 0, pageSize * 2, false, true);
        }
      }
    });

    swipeSharedLinksContainer.setColorSchemeResources(
          android.R.color.holo_blue_dark, R.color.text_color_grey, android.R.color.holo_blue_bright,
          android.R.color.white
    );

    if (feedType == Utils.FeedType.FRIENDS) {
      // Only the friends feed follows scope changes; each change arrives in call.
      User.selectedScope.setListener(this);
    }

    // Requesting email if needed.
    if (getActivity() != null){
      // The email prompt is skipped only for the featured user feed; a null or empty userFeedType
      // can still prompt when shouldPromptForEmail allows it.
      if (userFeedType == null || userFeedType.isEmpty() || !userFeedType
            .equals(Utils.UserFeedType.FEATURED.name())){
        FragmentActivity context = getActivity();
        if (SafeParcelWriter.shouldPromptForEmail(context, User.getUserId())){

          SafeParcelWriter.showEmailPrompt((Context) context, (EmailPromptHelper.EmailPromptCallback) null);
        }
      }
    }

    return rootView;
  }

  /**
   * Receives a Pair whose second item is the new scope, and a duration of "24" counts as
   * unfiltered. It then notifies the activity, rebuilds the options menu, resets the filters and
   * forces a first-page reload with the progress bar, unless the device is offline.
   */
  @Override public void call(Object o) {
    Pair<String, AvailableScopeDescription> scopeAndString = (Pair<String, AvailableScopeDescription>) o;
    AvailableScopeDescription scope = scopeAndString.second;
    if (StringUtils.equals(scope.getDuration(), "24")) {
      filtered = false;
    } else {
      filtered = true;
    }
    feedListener.onScopeUpdated();
    getBaseActivity().invalidateOptionsMenu();
    updateFilters();
    if (!SafeParcelWriter.isNetworkAvailable()) {
      UIUtils.showNoNetworkDialog(getActivity(), null);
      if (footerView != null) {
        footerView.setVisibility(View.GONE);
      }
    } else {
      loadSharedLinks(0, pageSize * 2, true, true);
    }
  }

  /**
   * Feeds that use filters take the user's saved sort, time and filter, but only on the main feed
   * and not on a user-links feed. Every other case uses the default scope, where a friend count of
   * -1 becomes filter 0. This must run before a load, because loadSharedLinks copies these values
   * into Settings.
   */
  public final void updateFilters() {
    if (feedType.usesFilters() && userFeedType == null) {
      sortType = User.getSortType();
      duration = User.getTime();
      filter = User.getFilter();
    } else {
      AvailableScopeDescription defaultScope = AvailableScopeDescription.createDefaultScope();
      sortType = defaultScope.getSortType().toString();
      duration = defaultScope.getDuration();

      filter = (defaultScope.getFriendCount() != -1) ? defaultScope.getFriendCount() : 0;
    }
  }

  /**
   * The receiver is registered before loading so it can get the service's broadcast. When offline,
   * the dialog is shown instead of loading; otherwise a first-page load goes to the service only
   * if it is stale or forceRefresh is set.
   */
  @Override public void onResume() {
    super.onResume();
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
            new IntentFilter("StoriesLoaded"));
    if (getActivity() != null && !SafeParcelWriter.isNetworkAvailable()) {
      UIUtils.showNoNetworkDialog(getActivity(), null);
      if (footerView != null) {
        footerView.setVisibility(View.GONE);
      }
    } else {
      loadSharedLinks(0, pageSize * 2, true, forceRefresh);
    }
  }

  @Override public void onPause() {
    super.onPause();
    // Pairs with the registration in onResume; LocalBroadcastManager drops broadcasts sent while
    // the fragment is paused, and the next resume loads again.
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver((receiver));
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Sets the injected views to null; without this the retained fragment would keep the destroyed
    // view hierarchy.
    ButterKnife.reset(this);
  }

  /**
   * Starts StoryService when isStale() accepts the last refresh time or a refresh is forced. Otherwise
   * it shows the stories already stored in preferences. Service results return through the
   * "StoriesLoaded" broadcast.
   */
  public final void loadSharedLinks(final int offset, int pageSize, boolean startProgress, boolean forceRefresh) {

	  // forceRefresh is stored before the loading check, so a call that is skipped still leaves
	  // its request for the next load started from onResume.
	  this.forceRefresh = forceRefresh;
    if (loading) {
      Logger.getInstance().log2(LogLevel.INFO, "Cancel loadSharedLinksList, another load process running");
      return;
    }

    Logger.getInstance().log2(LogLevel.INFO, "Start loadSharedLinksList actions");

    this.offset = offset;
    // A pageSize of 0 means the default of 10.
    if (pageSize == 0) {
      pageSize = SharedLinksFragment.pageSize;
    }

    // The refresh-time key depends on the feed: with a userFeedType it is "LastRefreshed" +
    // userFeedType + "_" + the URL without slashes, custom feeds use the feed name in the same
    // pattern, and other feeds use the feed name alone. For example, CUSTOM_FEEDS with the URL
    // "/feeds/5" reads "LastRefreshedCUSTOM_FEEDS_feeds5".
    final String userFeedType = this.userFeedType;
    long lastRefreshed;
    if (userFeedType != null && !userFeedType.isEmpty()) {
      String refreshedKey =
            "LastRefreshed" + userFeedType + "_" + sharedLinksUrl.replace("/", "");
      lastRefreshed = PreferencesManager.getInstance().getPrefLong(refreshedKey);
    } else if (feedType != null) {
      // Custom feeds keep their refresh time per shared links URL.
      if (feedType == Utils.FeedType.CUSTOM_FEEDS) {
        String refreshedKey = "LastRefreshed" + feedType.name() + "_" + sharedLinksUrl
              .replace("/", "");
        lastRefreshed = PreferencesManager.getInstance().getPrefLong(refreshedKey);
      } else {

        String refreshedKey = "LastRefreshed" + feedType.name();
        lastRefreshed = PreferencesManager.getInstance().getPrefLong(refreshedKey);
      }
    } else {

      // Without a feed type, the friends feed key is read.
      String refreshedKey = "LastRefreshed" + Utils.FeedType.FRIENDS.name();
      lastRefreshed = PreferencesManager.getInstance().getPrefLong(refreshedKey);
    }

    Logger instance = Logger.getInstance();
    LogLevel level = LogLevel.INFO;
    instance.log2(level, "Last refreshed time: " + lastRefreshed);
    instance.log2(level, "Current milliseconds: " + System.currentTimeMillis());
    // Check if it's time to refresh the feed.
    boolean timeToRefresh = SafeParcelWriter.isStale(Long.valueOf(lastRefreshed));

    // The feed name rather than the enum goes into Settings and also selects the cached
    // preferences in fetchStories.
    final String feedType = this.feedType.name();
    // Either a stale timestamp or a forced refresh starts StoryService; otherwise the cached
    // stories are shown through fetchStories with the action ChangeStories, which neither clears
    // the adapter nor runs stats.
    if (timeToRefresh || forceRefresh) {
      if (timeToRefresh){
        Logger.getInstance().logCheckpoint("Feed refresh started");
      } else {
        Logger.getInstance().log2(LogLevel.INFO, "Feed forced refresh started");
      }
      // Set back to false here so a later onResume does not force another service load.
      this.forceRefresh = false;
      if (startProgress && getBaseActivity() != null) {
        getBaseActivity().showProgressBar();
        // The footer is removed from the list here, not just hidden, and the empty text is hidden
        // while the full progress bar shows.
        mLvSharedLinks.removeFooterView(footerView);
        mEmpty.setVisibility(View.INVISIBLE);
      }
      Context activity = getActivity();
      Logger.getInstance().log2(LogLevel.INFO, "Started story service");
      Settings settings = new Settings();
      settings.setType(feedType);
      settings.setUserFeedType(userFeedType);
      settings.setSharedLinkUrl(sharedLinksUrl);
      settings.setToken(token);
      settings.setOffset(offset);
      settings.setCount(pageSize);
      settings.setSort(sortType);
      settings.setWhen(duration);
      settings.setFilter(filter);
      // All query parameters go to the service as one JSON string under the "Settings" extra,
      // encoded with StoryService.GSON.
      String serializedSettings = StoryService.GSON.toJson(settings);
      Intent intent = new Intent(activity, StoryService.class);
      intent.putExtra("Settings", serializedSettings);
      activity.startService(intent);
    } else {
      fetchStories("ChangeStories", feedType, userFeedType, false);
      Logger.getInstance().log2(LogLevel.INFO, "Feed refresh not started");
    }
  }

  /**
   * Reads the cached feed off the main thread and applies it on the main handler. The action
   * "ChangeResults" with offset 0 clears the adapter first and ends the load, while
   * "ChangeStories" merges without clearing. type and userFeedType, together with sharedLinksUrl,
   * select the preferences file.
   */
  public final void fetchStories(final String action, final String type, final String userFeedType,
        final boolean runStats) {
    final SharedPreferences storiesPrefs =
          StoryService.getPreferences(RalvavikApp.instance, type, userFeedType, sharedLinksUrl);

    Async.runInBackground(new Runnable() {
      @Override public void run() {

        // reload links
        String insufficientFriendsMessage = storiesPrefs.getString("InsufficientFriendsMessage", null);
        final List<Long> storyIds = StoryService.loadStoryIds(storiesPrefs);

        // Observing results
        if (storyIds == null) {
          return;
        }

        // An empty list shows the empty view only when there is no insufficient-friends message;
        // when there is one, the path below passes it to the listener.
        if (storyIds.size() == 0 && StringUtils.isEmpty(insufficientFriendsMessage)) {
          Async.handler.post(new Runnable() {
            @Override public void run() {
              if (getActivity() != null && getBaseActivityOf(SharedLinksFragment.this) != null
                    && mEmpty != null) {
                getBaseActivityOf(SharedLinksFragment.this).hideProgressBar();
                showEmptyView(SharedLinksFragment.this);
                if (runStats) {
                  runFeedStats(SharedLinksFragment.this);
                }
              }
            }
          });
          return;
        }

        // Links are read from preferences on the background thread, so the main thread only has to
        // merge them.
        final HashMap<Long, SharedLink> loadedLinks = new HashMap<>();
        for (Long storyId : storyIds) {
          SharedLink link = StoryService.loadSharedLink(storiesPrefs, storyId);
          loadedLinks.put(storyId, link);
        }

        // saving the links
        Async.handler.post(new Runnable() {
          @Override public void run() {
            if (getActivity() != null && getBaseActivityOf(SharedLinksFragment.this) != null) {
              // The adapter is cleared only for the first page, so earlier pages stay when results
              // arrive for a later offset.
              if (StringUtils.equals(action, "ChangeResults") && getOffset(SharedLinksFragment.this) == 0) {
                Logger.getInstance().log2(LogLevel.INFO, "Cleared SharedLinkList Adapter.");
                SharedLinksFragment.this.adapter.clear();
              }

              if (swipeSharedLinksContainer != null) {
                swipeSharedLinksContainer.setRefreshing(false);
              }

              final List<SharedLink> sharedLinks = new ArrayList<>();
              // Refreshing cached stories.
              for (Long id : storyIds) {
                final SharedLink fetchedLink = loadedLinks.get(id);
                // The cached instance is kept unless linksDiffer sees a change; an exception from
                // the comparison is logged and the old entry stays.
                SharedLink link = (SharedLink) getLinksById(SharedLinksFragment.this).get(id);

                try {
                  if (hasLinkChanged(SharedLinksFragment.this, link, fetchedLink)) {
                    getLinksById(SharedLinksFragment.this).put(id, fetchedLink);
                  }
                } catch (Exception e) {
                  Logger.getInstance().logException(e);
                }

                // The list follows the order of storyIds, so the cached id order sets the display
                // order.
                sharedLinks.add(SharedLinksFragment.this.linksById.get(id));
              }

              Logger.getInstance().log2(LogLevel.INFO, "Loaded new stories from story service");
              Utils.updateAdapter(adapter, sharedLinks);

              // Only ChangeResults hides the footer, refreshes the rows, clears loading and logs
              // stats.
              if (action != null) {
                if (action.equals("ChangeResults")) {
                  footerView.setVisibility(View.GONE);
                  adapter.notifyDataSetChanged();
                  loading = false;
                  runFeedStats(SharedLinksFragment.this);
                }
              }

              // The insufficient-friends message hides the empty view and is passed to the
              // activity through onFeedLoaded.
              if (StringUtils.isNotEmpty(insufficientFriendsMessage)) {
                mEmpty.setVisibility(View.INVISIBLE);
                getFeedListener(SharedLinksFragment.this).onFeedLoaded(insufficientFriendsMessage);
              }
              getBaseActivityOf(SharedLinksFragment.this).hideProgressBar();
            }
          }
        });
      }
    });
  }

  /**
   * Reports a change when there is no cached link, when a story appears that was missing, or when
   * both links have stories and either the click date or the friend-or-second-degree count
   * differs. A story that is present in the cached link but missing from the fetched one does not
   * count as a change.
   */
  public final boolean linksDiffer(SharedLink link, SharedLink fetchedLink) {
    if (link == null || (link.getStory() == null && fetchedLink.getStory() != null) || (link
          .getStory() != null && fetchedLink.getStory() != null && link.getStory()
          .getClickDate() != fetchedLink.getStory().getClickDate()) ||  (link
          .getStory() != null && fetchedLink.getStory() != null && link.getFriendOrSecondDegreeCount() != fetchedLink.getFriendOrSecondDegreeCount())) {
      return true;
    }

    return false;
  }

  public final BaseActivity getBaseActivity() {
    return ((BaseActivity) getActivity());
  }

  /**
   * Ignores fromFeed and uses this fragment's feedType; onSharedLinkSelected uses the passed one.
   */
  public void openStory(SharedLink sharedLink, Utils.FeedType fromFeed) {
    if (sharedLink != null) {
      StoryActivityHelper
            .openStory(getActivity(), sharedLink, feedType, userFeedType, sharedLinksUrl);
    }
  }

  public void onSharedLinkSelected(SharedLink sharedLink, Utils.FeedType fromFeed) {
    if (sharedLink != null) {
      StoryActivityHelper
            .openStory((Activity) getActivity(), sharedLink, fromFeed, userFeedType, sharedLinksUrl);
    }
  }

  /**
   * Logs load stats only for the first page of the unfiltered main friends feed of a logged-in
   * user with a join date.
   */
  public final void logFeedStats() {
    // Skip loggers if the user is not logged in.
    if (User.getUserToken() == null) {
      return;
    }

    // Skip feed stats if feed was filtered
    if (filtered){
      return;
    }

    // Only logging feed stats if it's the first page of friend's feed and
    // user is not reading an individual user's links.
    if (offset == 0 && feedType == Utils.FeedType.FRIENDS && userFeedType == null
          && User.getMemberSince() != null) {
      try {
        String appKey = "Refreshed";
        long secondsSinceJoined = SafeParcelWriter.toEpochSeconds(User.getMemberSince());
        long currentSeconds = System.currentTimeMillis() / 1000;
        // For example, a join date 1800 s ago gives secondsLoggedIn 1800, which is under 3600, so
        // appKey becomes "Initial".
        long secondsLoggedIn = currentSeconds - secondsSinceJoined;

        // Under one hour (3600 s) between toEpochSeconds() of the join date and now counts as "Initial".
        if (secondsLoggedIn < 60 * 60) {
          appKey = "Initial";
        }

        // Once the stored flag is set, later loads within the first hour log "Refreshed" instead
        // of "Initial".
        if (appKey.equals("Initial")) {
          UserPreferencesManager prefs = UserPreferencesManager.getInstance();
          if (prefs.getBoolean(getString(R.string.key_initial_load))) {
            // It's not really the first time anymore
            appKey = "Refreshed";
          } else {
            prefs.putBoolean2(getString(R.string.key_initial_load), true);
          }
        }

        // Running event loggers
        // Counting stories.
        int storiesCount = adapter.getCount();

        if (storiesCount > 0) {
          // Tracking top story.
          logTopStoryFriends(appKey);
        }

        // Counts fall into the buckets 10+, 5-9 or an exact number below 5; an empty feed also
        // logs which platforms are linked.
        if (storiesCount >= 10) {
          Logger.getInstance().logFormatted("%s feed loaded with 10+ stories", appKey);
        } else if (storiesCount >= 5) {
          Logger.getInstance().logFormatted("%s feed loaded with 5-9 stories", appKey);
        } else {
          if (storiesCount == 0) {
            String accounts = "";
            // One digit per platform index from 1 to count(), "1" when linked; for example, three
            // platforms with only the second linked give "010".
            for (int i = 0; i < Utils.Platform.count(); i++) {
              accounts += User.isPlatformLinked(i + 1) ? "1" : "0";
            }
            Logger.getInstance().logFormatted(
                  "%s feed loaded with NO stories has accounts: %s", appKey, accounts
            );
          }
          Logger.getInstance().logFormatted("%s feed loaded with %d stories", appKey, storiesCount);
        }
      } catch (ParseException e) {
        Logger.getInstance().logException(e);
      }
    }
  }

  public final void logTopStoryFriends(String appKey) {
    int numberOfMutualFriends = 0;
    // Called only when the adapter has items, so position 0 exists.
    SharedLink topStory = adapter.getItem(0);

    if (topStory != null) {
      numberOfMutualFriends = topStory.getFriendCount();
    }

    // Groups the top story's friend count by tens: 23 gives tablesCount 2 and logs "20-29", and a
    // count under 10 is logged exactly.
    int tablesCount = numberOfMutualFriends / 10;

    if (tablesCount == 0) {
      Logger.getInstance().logFormatted(
            "%s feed top story has %d friends", appKey, numberOfMutualFriends
      );
    } else {
      Logger.getInstance().logFormatted(
            "%s feed top story has %d-%d friends", appKey, tablesCount * 10,
            tablesCount * 10 + 9
      );
    }
  }

  /**
   * Like openStory, this uses the fragment's own feedType rather than fromFeed.
   */
  public void onSharedLinkLongClicked(SharedLink sharedLink, Utils.FeedType fromFeed) {
    if (sharedLink != null) {
      StoryActivityHelper
            .openMetaSheet(getActivity(), sharedLink, feedType, userFeedType, sharedLinksUrl);
    }
  }

  /**
   * Every "StoriesLoaded" sender must set EXTRA_RETURN_RESULT. "NudgeMessage" and this feed's "0"
   * are handled here; any other value for this feed is passed to fetchStories as its action.
   */
  public BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      Logger.getInstance().log2(LogLevel.INFO, "Shared links fragment received a broadcast");
      String returnCode = intent.getStringExtra(Intent.EXTRA_RETURN_RESULT);

      // The progress bar and the swipe spinner are stopped for every broadcast, including ones
      // meant for other feeds.
      if (getBaseActivityOf(SharedLinksFragment.this) != null) {
        getBaseActivityOf(SharedLinksFragment.this).hideProgressBar();
        swipeSharedLinksContainer.setRefreshing(false);
      }

      // nudge is received
      if (returnCode.equals("NudgeMessage")) {
        Logger.getInstance().log2(LogLevel.INFO, "Nudge Received");
        Nudge nudge = (Nudge) intent.getSerializableExtra("nudge");
        getFeedListener(SharedLinksFragment.this).onNudgeReceived(nudge);
      } else if (returnCode.equals(String.valueOf(0)) && StringUtils.equals(getFeedType(SharedLinksFragment.this).name(), intent.getStringExtra("type"))
            && StringUtils.equals(getUserFeedType(SharedLinksFragment.this), intent.getStringExtra("userFeedType"))
            && StringUtils.equals(getSharedLinksUrl(SharedLinksFragment.this), intent.getStringExtra("sharedLinksUrl"))) {
        // Code "0" for this exact feed shows the timeout dialog and, when there are no rows yet,
        // the empty view.
        UIUtils.showTimeoutDialog(getActivity(), null);
        if (adapter.isEmpty()) {
          showEmptyView(SharedLinksFragment.this);
        }
        return;
      } else {
        String returnType = intent.getStringExtra("type");
        String returnUserFeedType = intent.getStringExtra("userFeedType");
        String returnSharedLinksUrl = intent.getStringExtra("sharedLinksUrl");

        Logger.getInstance().log2(LogLevel.INFO, "returnType: " + returnType + " returnUserFeedType: " +
              returnUserFeedType + " returnSharedLinksUrl: " + returnSharedLinksUrl);
        Logger.getInstance().log2(LogLevel.INFO, "Type: " + getFeedType(SharedLinksFragment.this).name() + " userFeedType: " +
              getUserFeedType(SharedLinksFragment.this) + " SharedLinksUrl: " + getSharedLinksUrl(SharedLinksFragment.this));


        // Firing fetching only for the feed that invoked broadcast
        if (StringUtils.equals(getFeedType(SharedLinksFragment.this).name(), returnType) && StringUtils
              .equals(getUserFeedType(SharedLinksFragment.this), returnUserFeedType) && StringUtils
              .equals(getSharedLinksUrl(SharedLinksFragment.this), returnSharedLinksUrl)) {
          Logger.getInstance().log2(LogLevel.INFO, "Fragment caught a Broadcast triggered by itself, processing.");
          // For a matching type, userFeedType and URL, returnCode is passed on as the fetch
          // action, with stats turned on.
          fetchStoriesFor(SharedLinksFragment.this, returnCode, returnType, returnUserFeedType, true);
        } else {
          Logger.getInstance().log2(LogLevel.INFO, "Fragment caught a Broadcast not triggered by itself, ignoring.");
        }
      }
    }
  };

  /**
   * This and each static helper below only forward to the matching instance member or field.
   */
  public static BaseActivity getBaseActivityOf(SharedLinksFragment fragment) {
    return fragment.getBaseActivity();
  }

  /**
   * For the main friends feed, the empty text is replaced with the first-degree message; other
   * feeds keep the text from the layout.
   */
  public static void showEmptyView(SharedLinksFragment fragment) {
    if ((fragment.feedType != Utils.FeedType.FRIENDS) || (fragment.userFeedType != null)) {
      fragment.mEmpty.setVisibility(View.VISIBLE);
    } else {
      fragment.mEmpty.setVisibility(View.VISIBLE);
      fragment.mEmpty.setText(fragment.getString(R.string.empty_feed_first_degree));
    }
  }

  public static void runFeedStats(SharedLinksFragment fragment) {
    fragment.logFeedStats();
  }

  public static int getOffset(SharedLinksFragment fragment) {
    return fragment.offset;
  }

  public static void loadSharedLinksFor(SharedLinksFragment fragment, int offset, int pageSize, boolean startProgress, boolean forceRefresh) {
    fragment.loadSharedLinks(offset, pageSize, startProgress, forceRefresh);
  }

  public static Utils.FeedType getFeedType(SharedLinksFragment fragment) {
    return fragment.feedType;
  }

  public static String getUserFeedType(SharedLinksFragment fragment) {
    return fragment.userFeedType;
  }

  public static String getSharedLinksUrl(SharedLinksFragment fragment) {
    return fragment.sharedLinksUrl;
  }

  public static void fetchStoriesFor(SharedLinksFragment fragment, String returnCode, String returnType, String returnUserFeedType, boolean runStats) {
    fragment.fetchStories(returnCode, returnType, returnUserFeedType, runStats);
  }

  public static HashMap getLinksById(SharedLinksFragment fragment) {
    return fragment.linksById;
  }

  public static boolean hasLinkChanged(SharedLinksFragment fragment, SharedLink link, SharedLink fetchedLink) {
    return fragment.linksDiffer(link, fetchedLink);
  }

  /**
   * Stores feedType, the user's shared links URL and the force flag as arguments; because feedType
   * is present, onCreateView skips its user-links branch.
   */
  public static SharedLinksFragment newInstance(Utils.FeedType feedType, boolean forceRefresh) {
    Bundle args = new Bundle();
    args.putSerializable(feedTypeKey, feedType);
    args.putString("sharedLinksForUserWithID", User.getSharedLinksUrl());
    args.putBoolean(forceRefreshKey, forceRefresh);

    SharedLinksFragment fragment = new SharedLinksFragment();
    fragment.setArguments(args);

    return fragment;
  }

  public static SharedLinksFeedListener getFeedListener(SharedLinksFragment fragment) {
    return fragment.feedListener;
  }

  /**
   * Returns the value just stored.
   */
  public static boolean setLoading(SharedLinksFragment fragment, boolean loading) {
    return fragment.loading = loading;
  }

  /**
   * Implemented by the host activity, as onAttach requires; in the shown code onFeedLoaded
   * receives the insufficient-friends message.
   */
  @Deprecated
  public interface SharedLinksFeedListener {

    void onFeedLoaded(String action);

    void onNudgeReceived(Nudge nudge);

    void onScopeUpdated();
  }
}
