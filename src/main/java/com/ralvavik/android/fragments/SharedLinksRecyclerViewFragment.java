/*
 * Shows a paged list of shared links in a RecyclerView, fetched through a FeedLoader whose results
 * arrive in onNewLinksLoaded. The factory methods put a URL and feed type, or a whole Feed, into
 * the arguments. onCreate turns those arguments into fields and the loader; onCreateView builds
 * the adapter, the scroll and refresh listeners and the saved filter; onResume then starts a full
 * load from offset 0. Later pages come from FeedScrollListener, and refreshes come from the swipe
 * gesture or reloadLinks; every load passes the current offset and filter. The host activity must
 * implement SharedLinksFeedListener to hear about empty states and updates.
 */
package com.ralvavik.android.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.CustomFeedsActivity;
import com.ralvavik.android.activities.SharedLinksForUserActivity;
import com.ralvavik.android.adapters.SharedLinksRecyclerViewAdapter;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.FiltersCacheStore;
import com.ralvavik.android.helpers.FeedLoader;
import com.ralvavik.android.helpers.FiltersViewHelper;
import com.ralvavik.android.helpers.SharedLinksLoggingHelper;
import com.ralvavik.android.helpers.StoryActivityHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.listeners.EndlessRecyclerScrollListener;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.CustomFeed;
import com.ralvavik.android.models.Feed;
import com.ralvavik.android.models.Filter;
import com.ralvavik.android.models.Nudge;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.models.Story;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SharedLinksRecyclerViewFragment extends Fragment implements FeedLoader.FeedLoaderCallback, FiltersViewHelper.FiltersListener {

	public static final String TAG = SharedLinksRecyclerViewFragment.class.getSimpleName();

	/**
	 * Created in onCreate only when arguments exist; the lifecycle, menu and scroll code all
	 * dereference it.
	 */
	public FeedLoader feedLoader;
	public Utils.FeedType feedType;
	public String userFeedType;
	public String feedUrl;
	/**
	 * Start position of the next load; reset to 0 for full reloads and rounded to a multiple of 10
	 * by FeedScrollListener.
	 */
	public int offset;
	public Feed feed;
	public Filter filter;
	public FiltersViewHelper filtersHelper;
	public EndlessRecyclerScrollListener scrollListener;
	public boolean loaded;
	public SharedLinksLoggingHelper loggingHelper;
	/**
	 * Taken from the arguments and used for the first onResume load only, then cleared, so later
	 * resumes do not force a refresh.
	 */
	public boolean forceRefresh;
	public SharedLinksFeedListener feedListener;

	@InjectView(R.id.rvSharedLinks) public RecyclerView rvSharedLinks;
	@InjectView(R.id.pbSharedLinks) public ProgressBar pbSharedLinks;
	@InjectView(R.id.tvEmptyFeed) public TextView tvEmptyFeed;
	/**
	 * Either this fragment's own refresh layout or one found in the activity, so it may be null
	 * when neither holds it.
	 */
	public SwipeRefreshLayout swipeRefreshLayout;
	public SharedLinksRecyclerViewAdapter adapter;
	/**
	 * True for a Feed argument and for the friends, friends-of-friends, BON and video feed types;
	 * it picks the layout and decides who owns swipeRefreshLayout.
	 */
	public boolean useSwipeRefresh;
	/**
	 * Fragment-level cache keyed by link id, in insertion order; it outlives the view, so
	 * onCreateView seeds a new adapter from it and onNewLinksLoaded compares fresh links against
	 * it.
	 */
	public Map<Long, SharedLink> linksById = new LinkedHashMap<>();

	/**
	 * These static accessors let the nested listener classes, which hold only a fragment
	 * reference, read and drive its state.
	 */
	public static String getUserFeedType(SharedLinksRecyclerViewFragment fragment) {
		return fragment.userFeedType;
	}

	public static String getFeedUrl(SharedLinksRecyclerViewFragment fragment) {
		return fragment.feedUrl;
	}

	public static SwipeRefreshLayout getSwipeRefreshLayout(SharedLinksRecyclerViewFragment fragment) {
		return fragment.swipeRefreshLayout;
	}

	public static Filter getFilter(SharedLinksRecyclerViewFragment fragment) {
		return fragment.filter;
	}

	public static FeedLoader getFeedLoader(SharedLinksRecyclerViewFragment fragment) {
		return fragment.feedLoader;
	}

	public static SharedLinksLoggingHelper getLoggingHelper(SharedLinksRecyclerViewFragment fragment) {
		return fragment.loggingHelper;
	}

	public static void triggerRefresh(SharedLinksRecyclerViewFragment fragment) {
		fragment.refreshFeed();
	}

	public static Utils.FeedType getFeedType(SharedLinksRecyclerViewFragment fragment) {
		return fragment.feedType;
	}

	public static Feed getFeed(SharedLinksRecyclerViewFragment fragment) {
		return fragment.feed;
	}

	public static SharedLinksRecyclerViewAdapter getAdapter(SharedLinksRecyclerViewFragment fragment) {
		return fragment.adapter;
	}

	public static int getOffset(SharedLinksRecyclerViewFragment fragment) {
		return fragment.offset;
	}

	public static boolean usesSwipeRefresh(SharedLinksRecyclerViewFragment fragment) {
		return fragment.useSwipeRefresh;
	}

	/**
	 * Returns the value it stored, so callers can set and use it in one expression.
	 */
	public static int setOffset(SharedLinksRecyclerViewFragment fragment, int offset) {
		fragment.offset = offset;
		return offset;
	}

	public static Intent getUserFeedIntent(SharedLinksRecyclerViewFragment fragment, Feed feed) {
		return fragment.buildUserFeedIntent(feed);
	}

	public static Intent getCustomFeedIntent(SharedLinksRecyclerViewFragment fragment, Feed feed) {
		return fragment.buildCustomFeedIntent(feed);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement the listener; any other host fails fast here with a
		// ClassCastException.
		if (activity instanceof SharedLinksFeedListener) {
			this.feedListener = (SharedLinksFeedListener)activity;
		} else {
			throw new ClassCastException(activity.getClass().getSimpleName() + " must implement " + SharedLinksFeedListener.TAG);
		}
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		loaded = false;
		loggingHelper = new SharedLinksLoggingHelper();

		Bundle args = getArguments();
		if (args != null) {
			// A missing key reads as false.
			forceRefresh = args.getBoolean("forceRefresh");
			if (args.containsKey("feed")) {
				feed = args.getParcelable("feed");
				// With a Feed argument, the URL, the feed type (USER or CUSTOM_FEEDS) and swipe
				// refresh all come from the Feed itself.
				feedUrl = Utils.toApiPath(feed.getApiUrl());
				feedType = feed.isUserFeed() ? Utils.FeedType.USER : Utils.FeedType.CUSTOM_FEEDS;
				// A user feed is cached under its own URL, as in buildUserFeedIntent
				userFeedType = feed.isUserFeed() ? Utils.UserFeedType.getDefaultUserFeedType() : null;
				useSwipeRefresh = true;
			} else {
				// Without a Feed, the feed type and URL come from separate keys; userFeedType is
				// set only by the user-instance factories.
				feedType = (Utils.FeedType)args.getSerializable("feedType");
				feedUrl = args.getString("sharedLinksUrl");
				userFeedType = args.containsKey("userFeedType") ? args.getString("userFeedType") : null;
				useSwipeRefresh = feedType == Utils.FeedType.FRIENDS || feedType == Utils.FeedType.FRIENDS_OF_FRIENDS ||
						feedType == Utils.FeedType.BON || feedType == Utils.FeedType.FRIENDS_VIDEOS ||
						feedType == Utils.FeedType.BON_VIDEOS;
			}
			feedLoader = new FeedLoader(getActivity(), feedUrl, feedType, userFeedType, this);
		} else {
			// Without arguments, no loader is created, and the exception is logged rather than
			// thrown.
			Logger.getInstance().logException(new NullPointerException("No arguments found. Use newInstance() when creating a " +
					SharedLinksRecyclerViewFragment.class.getSimpleName()));
			showEmptyView(true);
			if (!useSwipeRefresh && swipeRefreshLayout != null) {
				swipeRefreshLayout.setEnabled(false);
			}
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The swipe-refresh layout wraps the list in its own SwipeRefreshLayout; the other layout
		// relies on one found in the activity.
		int resource = useSwipeRefresh ? R.layout.fragment_shared_links_swipe_refresh : R.layout.fragment_shared_links_recycler_view;
		View view = inflater.inflate(resource, container, false);
		ButterKnife.inject(this, view);

		// Looked up in the activity when this layout has none, so this fragment may enable or
		// disable a refresh layout it does not own.
		swipeRefreshLayout = useSwipeRefresh
				? (SwipeRefreshLayout)ButterKnife.findById(view, R.id.srlSharedLinks)
				: (SwipeRefreshLayout)ButterKnife.findById(getActivity(), R.id.srlSharedLinks);

		if (feedType == Utils.FeedType.FRIENDS) {
			tvEmptyFeed.setText(getString(R.string.empty_feed_first_degree));
		}

		pbSharedLinks.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progress_tint), PorterDuff.Mode.MULTIPLY);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvSharedLinks.setLayoutManager(linearLayoutManager);
		SharedLinksRecyclerViewAdapter.SharedLinkClickListener listener = new FeedLinkClickListener(this);
		// Copies the cached links so that a recreated view shows them at once, before any load
		// returns.
		ArrayList<SharedLink> sharedLinks = new ArrayList<>(linksById.values());
		// The Feed-aware adapter is used only for fragments created with newFeedInstance.
		adapter = feed != null
				? new SharedLinksRecyclerViewAdapter(sharedLinks, feedType, feed, listener)
				: new SharedLinksRecyclerViewAdapter(sharedLinks, feedType, listener);
		rvSharedLinks.setAdapter(adapter);

		scrollListener = new FeedScrollListener(this, linearLayoutManager);
		rvSharedLinks.addOnScrollListener(scrollListener);

		// The saved filter for this feed type; it is sent with every load and supplies the filter
		// menu title.
		filter = FiltersCacheStore.getInstance(getContext()).loadFilter(feedType);

		if (useSwipeRefresh) {
			swipeRefreshLayout.setOnRefreshListener(new FeedRefreshListener(this));
			swipeRefreshLayout.setColorSchemeResources(R.color.text_color_link, R.color.text_color_read,
					R.color.text_color_accent_teal, android.R.color.white);
		}

		// The filters panel is added to this fragment's root view, with this fragment receiving
		// its filter callbacks.
		filtersHelper = new FiltersViewHelper(getContext(), inflater, (ViewGroup)view, feedType, this);

		return view;
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		// Nulls the injected views so that null checks elsewhere see a destroyed view.
		ButterKnife.reset(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_filter:
				if (filtersHelper.isVisible()) {
					filtersHelper.hide();
				} else {
					Logger.getInstance().logCheckpoint("Selected filter options (feed)");
					// Makes the panel visible before animating, since a circular reveal runs on a
					// visible view.
					if (!filtersHelper.isVisible()) {
						filtersHelper.cvFilters.setVisibility(View.VISIBLE);
						int sdkInt = Build.VERSION.SDK_INT;
						FrameLayout cvFilters = filtersHelper.cvFilters;
						// Reveal the filters panel from its top-right corner
						int centerX = cvFilters.getMeasuredWidth();
						int centerY = 0;
						Animator reveal = ViewAnimationUtils.createCircularReveal(cvFilters, centerX, centerY, 0f,
								SafeParcelWriter.revealRadius(cvFilters, centerX, centerY));
						reveal.setInterpolator(new DecelerateInterpolator(2f));
						reveal.setDuration(600);
						reveal.start();
						// The overlay is shown together with the panel.
						filtersHelper.overlay.setVisibility(View.VISIBLE);
					}
				}
				return true;
			default:
				// Unhandled items return false so that other handlers can process them.
				return false;
		}
	}

	@Override public void onPause() {
		super.onPause();
		// Unregisters the loader's receiver from the local broadcast manager of the loader's own
		// context.
		LocalBroadcastManager.getInstance(feedLoader.context).unregisterReceiver(feedLoader.receiver);
	}

	@Override public void onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.action_filter);
		if (menuItem != null) {
			// The filter item is shown only for feed types that use filters, and its title
			// reflects the current filter.
			menuItem.setVisible(feedType.usesFilters());
			menuItem.setTitle(filter.getToolbarTitle());
		}
	}

	@Override public void onResume() {
		super.onResume();
		// Runs before the network check, so the loader resumes even when offline.
		feedLoader.onResume();
		if (!SafeParcelWriter.isNetworkAvailable()) {
			// When offline, the list and empty view stay as they were and no load starts.
			return;
		}
		showEmptyView(false);
		showProgress();
		rvSharedLinks.setVisibility(View.INVISIBLE);
		offset = 0;
		if (!useSwipeRefresh) {
			// When the refresh layout belongs to the activity, it is disabled while this fragment
			// loads.
			swipeRefreshLayout.setEnabled(false);
		}
		// A full reload from offset 0 with 20 items; the list stays hidden until onNewLinksLoaded
		// shows it.
		feedLoader.startLoading(offset, 20, forceRefresh, filter);
		forceRefresh = false;
	}

	/**
	 * Fades the spinner from alpha 0 to 1 over 500 ms while making it visible.
	 */
	public void showProgress() {
		ObjectAnimator progressFadeIn = ObjectAnimator.ofFloat(pbSharedLinks, View.ALPHA, 0f, 1f);
		progressFadeIn.setDuration(500);
		progressFadeIn.start();
		if (pbSharedLinks != null) {
			pbSharedLinks.setVisibility(View.VISIBLE);
		}
	}

	public void onLoadFinished() {
		if (pbSharedLinks != null) {
			pbSharedLinks.setVisibility(View.INVISIBLE);
		}
	}

	public void onNewLinksLoaded(String action, Map<Long, SharedLink> stories, boolean clearData, List<Long> storyIds) {
		// Clearing empties only the adapter's list; linksById keeps its entries for the comparison
		// below.
		if (clearData) {
			Logger.getInstance().log2(LogLevel.INFO, "Cleared SharedLinks Adapter");
			adapter.sharedLinks.clear();
			adapter.notifyDataSetChanged();
		}

		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
		}
		ArrayList<SharedLink> newLinks = new ArrayList<>();
		// Walks storyIds in order, so newLinks follows the server's order whatever order the
		// stories map has.
		for (Long id : storyIds) {
			SharedLink freshSharedLink = stories.get(id);
			SharedLink currentCachedSharedLink = linksById.get(id);
			try {
				boolean shouldUpdateClickDate = false;
				// For an id that is not cached yet, the fresh link is stored as is; if the stories
				// map lacks that id, null is stored and added.
				if (currentCachedSharedLink != null) {
					// A cached link is replaced only when its story has changed
					boolean hasAnyStory = (currentCachedSharedLink.getStory() != null || (freshSharedLink != null &&
							freshSharedLink.getStory() != null));
					if (hasAnyStory) {
						Story cachedStory = currentCachedSharedLink.getStory();
						// Keep the cached link if the fresh story is null, or if the click dates
						// and the friend counts both match; a cached story that is null while the
						// fresh one is not counts as changed. Example: cached click date A, fresh
						// B gives not same, so the fresh link replaces it.
						boolean hasSameClickDate = cachedStory == null
								? freshSharedLink.getStory() == null
								: freshSharedLink.getStory() == null ||
										StringUtils.equals(currentCachedSharedLink.getStory().getClickDate(),
												freshSharedLink.getStory().getClickDate()) &&
										currentCachedSharedLink.getFriendOrSecondDegreeCount().equals(freshSharedLink.getFriendOrSecondDegreeCount());
						if (!hasSameClickDate) {
							shouldUpdateClickDate = true;
						}
					}
					if (shouldUpdateClickDate) {
						linksById.put(id, freshSharedLink);
					}
				} else {
					linksById.put(id, freshSharedLink);
				}
			} catch (Exception e) {
				Logger.getInstance().logException(e);
			}
			// Adds the cached or just-replaced instance, so unchanged links keep their object
			// across loads.
			newLinks.add(linksById.get(id));
		}
		Logger.getInstance().log2(LogLevel.INFO, "Loaded new stories from the service");

		Utils.updateSharedLinks(adapter, newLinks);
		onLoadFinished();
		if (rvSharedLinks != null) {
			rvSharedLinks.setVisibility(View.VISIBLE);
		}
		if (swipeRefreshLayout != null && !useSwipeRefresh) {
			// With an activity-owned refresh layout, pull-to-refresh is allowed again only while
			// no links are cached.
			swipeRefreshLayout.setEnabled(linksById.isEmpty());
		}
		// The "ChangeResults" action hides the footer spinner and may log the first-page
		// impression.
		if (action != null && action.equals("ChangeResults")) {
			adapter.progressVisibility = View.INVISIBLE;
			logImpression();
		}
		// Reports emptiness from the whole cache, not only from this batch.
		feedListener.onEmptyStateChanged(linksById.isEmpty());
	}

	/**
	 * A forced full reload from offset 0 with 20 items; unlike onResume, it keeps the list visible
	 * and shows the footer spinner.
	 */
	public void reloadLinks() {
		adapter.progressVisibility = View.VISIBLE;
		Logger.getInstance().logCheckpoint("Refreshed shared links list");
		offset = 0;
		if (!useSwipeRefresh) {
			swipeRefreshLayout.setEnabled(false);
		}
		feedLoader.startLoading(offset, 20, true, filter);
	}

	public final void logImpression() {
		// Logs only for a signed-in user on the first page of the friends feed, when no user feed
		// type is set and loaded is false.
		if (User.getUserToken() != null && !loaded && offset == 0 && feedType == Utils.FeedType.FRIENDS &&
				StringUtils.isEmpty(userFeedType)) {
			// Passes null as the first link when the adapter is empty.
			SharedLink firstLink = adapter.sharedLinks.isEmpty() ? null : adapter.getSharedLink(0);
			loggingHelper.logFeedLoaded(adapter.getItemCount(), firstLink);
		}
	}

	public final void refreshFeed() {
		if (!SafeParcelWriter.isNetworkAvailable()) {
			// When offline, a dialog offers to retry by calling this method again, and the pull
			// spinner and footer spinner stop.
			UIUtils.showOfflineDialog(getActivity(), new Runnable() {

				@Override
				public void run() {
					refreshFeed();
				}
			}, null);
			swipeRefreshLayout.setRefreshing(false);
			adapter.progressVisibility = View.INVISIBLE;
			return;
		}
		adapter.progressVisibility = View.VISIBLE;
		Logger.getInstance().logCheckpoint("Refreshed shared links list");
		// Same forced reload as reloadLinks, but it leaves the activity-owned refresh layout
		// enabled.
		offset = 0;
		feedLoader.startLoading(offset, 20, true, filter);
	}

	public static void showVideoDialog(SharedLinksRecyclerViewFragment fragment, VideoPlayerDialogFragment videoDialog) {
		// Adds the video dialog over the activity's content view on the back stack, so Back closes
		// it, then tells the activity that links were updated.
		fragment.getActivity().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, videoDialog, null)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.addToBackStack(null)
				.commit();
		fragment.feedListener.onLinksUpdated();
	}

	public final void showEmptyView(boolean on) {
		// Does nothing until both views are injected; the empty text and the list always take
		// opposite visibility.
		if (tvEmptyFeed != null && rvSharedLinks != null) {
			tvEmptyFeed.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
			rvSharedLinks.setVisibility(on ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * Opens one user's links, passing the owner id, the feed's API URL and the default user feed
	 * type.
	 */
	public final Intent buildUserFeedIntent(Feed feed) {
		Intent intent = new Intent(getActivity(), SharedLinksForUserActivity.class);
		intent.putExtra("userid", feed.getOwnerUserid());
		intent.putExtra("sharedLinksForUserWithID", feed.getApiUrl());
		intent.putExtra("userFeedType", Utils.UserFeedType.getDefaultUserFeedType());
		return intent;
	}

	/**
	 * Opens a custom feed as a CustomFeed built from the Feed, with the owner id and the default
	 * user feed type.
	 */
	public final Intent buildCustomFeedIntent(Feed feed) {
		Intent intent = new Intent(getActivity(), CustomFeedsActivity.class);
		intent.putExtra("customFeed", (Parcelable)CustomFeed.fromFeed(feed));
		intent.putExtra("userid", feed.getOwnerUserid());
		intent.putExtra("userFeedType", Utils.UserFeedType.getDefaultUserFeedType());
		return intent;
	}

	/**
	 * The only factory that stores a whole Feed; onCreate derives the URL, type and swipe mode
	 * from it, and the header click handler needs it.
	 */
	public static SharedLinksRecyclerViewFragment newFeedInstance(Feed feed, boolean forceRefresh) {
		Bundle args = new Bundle();
		args.putParcelable("feed", feed);
		args.putBoolean("forceRefresh", forceRefresh);
		SharedLinksRecyclerViewFragment fragment = new SharedLinksRecyclerViewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The URL is converted with Utils.toApiPath; without a userFeedType key, userFeedType stays
	 * null.
	 */
	public static SharedLinksRecyclerViewFragment newCustomFeedInstance(String url, boolean forceRefresh) {
		Bundle args = new Bundle();
		args.putString("sharedLinksUrl", Utils.toApiPath(url));
		args.putSerializable("feedType", Utils.FeedType.CUSTOM_FEEDS);
		args.putBoolean("forceRefresh", forceRefresh);
		SharedLinksRecyclerViewFragment fragment = new SharedLinksRecyclerViewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static SharedLinksRecyclerViewFragment newUserInstanceById(long userId, String userFeedType, boolean forceRefresh) {
		Bundle args = new Bundle();
		// Locale.US keeps the id in ASCII digits whatever the device locale.
		String url = String.format(Locale.US, "/v1.0/users/%d/sharedlinks", userId);
		args.putSerializable("feedType", Utils.FeedType.USER);
		args.putString("userFeedType", userFeedType);
		args.putBoolean("forceRefresh", forceRefresh);
		args.putString("sharedLinksUrl", url);
		SharedLinksRecyclerViewFragment fragment = new SharedLinksRecyclerViewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static SharedLinksRecyclerViewFragment newUserInstance(String userFeedUrl, String userFeedType, boolean forceRefresh) {
		Bundle args = new Bundle();
		args.putString("sharedLinksUrl", Utils.toApiPath(userFeedUrl));
		args.putSerializable("feedType", Utils.FeedType.USER);
		args.putString("userFeedType", userFeedType);
		args.putBoolean("forceRefresh", forceRefresh);
		SharedLinksRecyclerViewFragment fragment = new SharedLinksRecyclerViewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The URL is stored exactly as given, not passed through toApiPath.
	 */
	public static SharedLinksRecyclerViewFragment newInstance(String url, Utils.FeedType feedType, boolean forceRefresh) {
		Bundle args = new Bundle();
		args.putString("sharedLinksUrl", url);
		args.putSerializable("feedType", feedType);
		args.putBoolean("forceRefresh", forceRefresh);
		SharedLinksRecyclerViewFragment fragment = new SharedLinksRecyclerViewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Implemented by the host activity; onAttach enforces this, and the fragment calls it with the
	 * empty state after each load and after a video dialog opens.
	 */
	public interface SharedLinksFeedListener {

		String TAG = SharedLinksFeedListener.class.getSimpleName();

		void onEmptyStateChanged(boolean on);

		void onLinksUpdated();

		void onFeedLoaded(String action);

		void onNudgeReceived(Nudge nudge);

	}

	/**
	 * Adapter callbacks that open stories, menus, videos or the feed owner's screen, using the
	 * fragment's feed URL and user feed type.
	 */
	public static class FeedLinkClickListener implements
			SharedLinksRecyclerViewAdapter.SharedLinkClickListener {

		public FeedLinkClickListener(SharedLinksRecyclerViewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onLinkClicked(SharedLink link) {
			if (link != null) {
				// Clicks use the fragment's own feed type; the two callbacks below use the type
				// the adapter passes.
				StoryActivityHelper.openStory(this.fragment.getActivity(), link, SharedLinksRecyclerViewFragment.getFeedType(this.fragment),
						SharedLinksRecyclerViewFragment.getUserFeedType(this.fragment), SharedLinksRecyclerViewFragment.getFeedUrl(this.fragment));
			}
		}

		@Override
		public void onLinkOpenedWithType(SharedLink link, Utils.FeedType feedType) {
			if (link != null) {
				StoryActivityHelper.openStory((Activity)this.fragment.getActivity(),
						link,
						feedType,
						SharedLinksRecyclerViewFragment.getUserFeedType(this.fragment),
						SharedLinksRecyclerViewFragment.getFeedUrl(this.fragment));
			}
		}

		@Override
		public void onLinkLongClicked(SharedLink link, Utils.FeedType feedType) {
			if (link != null) {
				StoryActivityHelper.showStoryMenu(this.fragment.getActivity(),
						link,
						feedType,
						SharedLinksRecyclerViewFragment.getUserFeedType(this.fragment),
						SharedLinksRecyclerViewFragment.getFeedUrl(this.fragment));
			}
		}

		@Override
		public void onVideoClicked(SharedLink link, ImageView imageView) {
			// Builds the player from the link's video URI and its type; the empty callback is
			// passed as is.
			VideoPlayerDialogFragment videoDialog = VideoPlayerDialogFragment.newInstance(link.getVideoUri(),
					link.getVideoUriType());
			videoDialog.callback = new VideoPlayerDialogFragment.VideoPlayerDialogCallback() {

			};
			SharedLinksRecyclerViewFragment.showVideoDialog(this.fragment, videoDialog);
		}

		@Override
		public void onHeaderClicked(View transition) {
			Feed feed = SharedLinksRecyclerViewFragment.getFeed(this.fragment);
			// Needs a Feed, which only newFeedInstance provides; user feeds open the user screen
			// and others open the custom feed screen.
			this.fragment.startActivity(feed.isUserFeed() ? SharedLinksRecyclerViewFragment.getUserFeedIntent(this.fragment, feed)
					: SharedLinksRecyclerViewFragment.getCustomFeedIntent(this.fragment, feed));
		}

		public final SharedLinksRecyclerViewFragment fragment;
	}

	public static class FeedScrollListener extends
			EndlessRecyclerScrollListener {

		public FeedScrollListener(SharedLinksRecyclerViewFragment fragment, LinearLayoutManager layoutManager) {
			super(layoutManager);
			this.fragment = fragment;
		}

		@Override
		public void loadMore(int page, int totalItemsCount) {
			// Shows the adapter's footer progress.
			SharedLinksRecyclerViewFragment.getAdapter(this.fragment).progressVisibility = View.VISIBLE;
			Logger.getInstance().log2(LogLevel.INFO, "Triggered endless scroll story load");
			Logger.getInstance().log2(LogLevel.INFO, "Current Page: " + page + " Total Item: " + totalItemsCount);
			// Rounds the item count down to a multiple of 10 for the next offset; for example, 37
			// items gives offset 30.
			SharedLinksRecyclerViewFragment.setOffset(this.fragment, totalItemsCount / 10 * 10);
			Logger.getInstance().log2(LogLevel.INFO, "Update offset: " + SharedLinksRecyclerViewFragment.getOffset(this.fragment));
			if (!SharedLinksRecyclerViewFragment.usesSwipeRefresh(this.fragment)) {
				SharedLinksRecyclerViewFragment.getSwipeRefreshLayout(this.fragment).setEnabled(false);
			}
			// Forced load from the rounded offset with count 0 and the current filter.
			SharedLinksRecyclerViewFragment.getFeedLoader(this.fragment).startLoading(SharedLinksRecyclerViewFragment.getOffset(this.fragment), 0,
					true, SharedLinksRecyclerViewFragment.getFilter(this.fragment));
		}

		@Override
		public void onItemCountChanged(int itemCount) {
			SharedLinksLoggingHelper loggingHelper = SharedLinksRecyclerViewFragment.getLoggingHelper(this.fragment);
			// Logs a checkpoint only when the count rises past the last one logged, and only at 1,
			// every 10 up to 50, 100 or 200. Example: 30 is logged and stored, after which 25 or
			// 30 is skipped.
			if (itemCount > loggingHelper.storyCount) {
				if ((itemCount
						== 1)
						|| (itemCount == 200)
						|| (itemCount == 100)
						|| ((itemCount < 51) && (itemCount % 10 == 0))) {
					Logger.getInstance()
							.logCheckpoint(UIUtils.getQuantityString(R.plurals.shared_links_scroll_count, itemCount, new Object[]{itemCount}));
					loggingHelper.storyCount = itemCount;
				}
			}
		}

		public final SharedLinksRecyclerViewFragment fragment;
	}

	/**
	 * Pull-to-refresh delegates to refreshFeed, which runs the SafeParcelWriter.isNetworkAvailable() check first.
	 */
	public static class FeedRefreshListener implements
			SwipeRefreshLayout.OnRefreshListener {

		public FeedRefreshListener(SharedLinksRecyclerViewFragment fragment) {
			this.fragment = fragment;
		}

		@Override public void onRefresh() {
			// Goes through triggerRefresh, since refreshFeed itself is an instance method.
			SharedLinksRecyclerViewFragment.triggerRefresh(this.fragment);
		}

		public final SharedLinksRecyclerViewFragment fragment;
	}
}
