/*
 * Shows a feed of shared links for one user or featured feed under a collapsing header, with pull
 * to refresh and an optional banner image. showFeedFragments puts a header fragment in flHeader
 * and a feed fragment in flMainContainer; after recreation the feed fragment is found again by its
 * tag. The fragments call back through the listener interfaces to set the title and banner, report
 * the empty state and swap in InsufficientFriendsFragment. onOffsetChanged uses isLoading and
 * feedTitle, set by those callbacks, to enable refresh and show the title as the header collapses.
 */
package com.ralvavik.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.fragments.FeedHeaderFragment;
import com.ralvavik.android.fragments.InsufficientFriendsFragment;
import com.ralvavik.android.fragments.SharedLinksRecyclerViewFragment;
import com.ralvavik.android.helpers.PicassoHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.FeaturedFeedInfo;
import com.ralvavik.android.models.Nudge;

import org.apache.commons.lang3.StringUtils;

public class SharedLinksForUserActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener,
		SharedLinksRecyclerViewFragment.SharedLinksFeedListener,
		InsufficientFriendsFragment.InsufficientFriendsListener, FeedHeaderFragment.FeedHeaderHandler {

	@InjectView(R.id.tbFeed)
	public Toolbar tbFeed;
	@InjectView(R.id.srlSharedLinks)
	public SwipeRefreshLayout srlSharedLinks;
	@InjectView(R.id.ablFeedHeader)
	public AppBarLayout ablFeedHeader;
	@InjectView(R.id.ctlFeedHeader)
	public CollapsingToolbarLayout ctlFeedHeader;
	@InjectView(R.id.ivBanner)
	public ImageView ivBanner;
	@InjectView(R.id.ivBannerOverlay)
	public ImageView ivBannerOverlay;
	@InjectView(R.id.ivBannerGradient)
	public ImageView ivBannerGradient;

	public FeaturedFeedInfo featuredFeedInfo;
	public FeedHeaderFragment headerFragment;
	public SharedLinksRecyclerViewFragment feedFragment;

	public String sharedLinksUser;
	public long userId;
	public String feedType;
	public String feedTitle;
	/**
	 * True from onCreate until onEmptyStateChanged reports otherwise; while true, pull to refresh
	 * stays disabled.
	 */
	public boolean isLoading;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Force no options menu on this screen
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return false;
	}

	@Override
	public void onAccountAdded() {
		// Rebuilds both fragments with postUserLoad set to true.
		showFeedFragments(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the feed and insufficient-friends fragments get the result; other fragments are
		// skipped.
		for (Fragment currentFragment : getSupportFragmentManager().getFragments()) {
			if (currentFragment instanceof SharedLinksRecyclerViewFragment) {
				currentFragment.onActivityResult(requestCode, resultCode, data);
				continue;
			}
			if (currentFragment instanceof InsufficientFriendsFragment) {
				currentFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Logger.getInstance().logCheckpoint("Pressed back from user feed");
	}

	@Override
	public void onEmptyStateChanged(boolean emptyState) {
		isLoading = emptyState;
	}

	/**
	 * Picks one of three feeds. A non-empty sharedLinksUser gives that user's feed by name.
	 * Otherwise a userId different from User.getUserId() with a non-empty feedType gives that
	 * user's feed by id. Anything else, for example userId equal to the signed-in user's id, gives
	 * the friends feed from User.getSharedLinksUrl with false, whatever postUserLoad is.
	 */
	public final SharedLinksRecyclerViewFragment createFeedFragment(boolean postUserLoad) {
		if (StringUtils.isNotEmpty(sharedLinksUser)) {
			return SharedLinksRecyclerViewFragment.newUserInstance(sharedLinksUser, feedType, postUserLoad);
		} else if (userId != User.getUserId() && !StringUtils.isEmpty(feedType)) {
			return SharedLinksRecyclerViewFragment.newUserInstanceById(userId, feedType, postUserLoad);
		} else {
			return SharedLinksRecyclerViewFragment.newInstance(User.getSharedLinksUrl(),
					Utils.FeedType.FRIENDS, false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feed);
		ButterKnife.inject(this);

		isLoading = true;

		setSupportActionBar(tbFeed);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// On a fresh start the intent extras are read; userId is 0 when the userid extra is
		// absent.
		if (savedInstanceState == null) {
			final Bundle extras = getIntent().getExtras();
			userId = extras.getLong("userid");
			sharedLinksUser = extras.containsKey("sharedLinksForUserWithID") ?
					extras.getString("sharedLinksForUserWithID") : null;
			feedType = extras.getString("userFeedType");
			featuredFeedInfo = extras.containsKey("featuredFeedInfo") ?
					extras.<FeaturedFeedInfo>getParcelable("featuredFeedInfo") : null;
			showFeedFragments(false);
		} else {
			// TAG is the tag showFeedFragments gives the feed fragment; if nothing is found, a new
			// fragment is only assigned to the field and no transaction commits it.
			feedFragment = (SharedLinksRecyclerViewFragment) getSupportFragmentManager()
					.findFragmentByTag(SharedLinksRecyclerViewFragment.TAG);
			if (feedFragment == null) {
				feedFragment = createFeedFragment(false);
			}
		}

		srlSharedLinks.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Swipe refresh and the offline dialog retry both go through refreshFeed.
				refreshFeed(SharedLinksForUserActivity.this);
			}
		});
		srlSharedLinks.setColorSchemeResources(R.color.text_color_link, R.color.text_color_read,
				R.color.text_color_accent_teal, android.R.color.white);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Registered in onResume and removed here, so offset callbacks only arrive while the
		// screen is resumed.
		ablFeedHeader.removeOnOffsetChangedListener(this);
	}

	@Override
	public void onFeedLoaded(String initialScrollTarget) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The feed in flMainContainer is replaced with no tag, and InsufficientFriendsFragment
		// receives initialScrollTarget.
		transaction.replace(R.id.flMainContainer,
				InsufficientFriendsFragment.newInstance(initialScrollTarget), null);
		transaction.commit();
	}

	@Override
	public void onLinksUpdated() {
		// no-op for this activity
	}

	@Override
	public void onResume() {
		super.onResume();
		ablFeedHeader.addOnOffsetChangedListener(this);
	}

	@Override
	public void onNudgeReceived(Nudge nudge) {
		// no-op
	}

	public final void showFeedFragments(boolean postUserLoad) {
		// featuredFeedInfo, when present, takes priority over userId and feedType for the header.
		headerFragment = featuredFeedInfo != null ?
				FeedHeaderFragment.newFeaturedInstance(featuredFeedInfo) :
				FeedHeaderFragment.newInstance(userId, feedType);
		feedFragment = createFeedFragment(postUserLoad);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.flHeader, headerFragment, null);
		// The tag lets onCreate find this fragment again after recreation.
		transaction.replace(R.id.flMainContainer, feedFragment, SharedLinksRecyclerViewFragment.TAG);
		transaction.commit();
	}

	@Override
	public void setBannerImage(String bannerImageUrl) {
		// The banner, its overlay and its gradient are shown or hidden together: all visible when
		// the URL is non-empty, all gone otherwise.
		if (StringUtils.isNotEmpty(bannerImageUrl)) {
			ivBannerOverlay.setVisibility(View.VISIBLE);
			ivBannerGradient.setVisibility(View.VISIBLE);
			ivBanner.setVisibility(View.VISIBLE);
			PicassoHelper.loadImage(bannerImageUrl, ivBanner);
		} else {
			ivBannerOverlay.setVisibility(View.GONE);
			ivBannerGradient.setVisibility(View.GONE);
			ivBanner.setVisibility(View.GONE);
		}
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// Refresh works only when the app bar is fully expanded, offset 0, and the feed is not
		// loading.
		srlSharedLinks.setEnabled(verticalOffset == 0 && !isLoading);

		// Shows the title only once the visible header is shorter than twice
		// ViewCompat.getMinimumHeight(ctlFeedHeader). With height 600 and 100, that happens when the offset goes
		// below -400.
		if (ctlFeedHeader.getHeight() + verticalOffset < 2 * ViewCompat.getMinimumHeight(ctlFeedHeader)) {
			// When the title is empty, default_feed_title is shown.
			ctlFeedHeader.setTitle(StringUtils.isNotEmpty(feedTitle) ?
					feedTitle : getString(R.string.default_feed_title));
		} else {
			ctlFeedHeader.setTitle("");
		}
	}

	@Override
	public void setTitle(String title) {
		// Only stores the title; onOffsetChanged shows it once the header has collapsed far
		// enough.
		feedTitle = title;
	}

	public static void refreshFeed(SharedLinksForUserActivity activity) {
		activity.checkLoginAndRefresh();
	}

	public final void checkLoginAndRefresh() {
		// When offline, a dialog offers a retry that runs refreshFeed again and the refresh
		// spinner is stopped; when online, the feed fragment reloads its links.
		if (!SafeParcelWriter.isNetworkAvailable()) {
			UIUtils.showOfflineDialog(this, new Runnable() {
				@Override
				public void run() {
					refreshFeed(SharedLinksForUserActivity.this);
				}
			}, null);
			srlSharedLinks.setRefreshing(false);
			// Switch the feed adapter to its no-internet state
			feedFragment.adapter.progressVisibility = 4;
		} else {
			feedFragment.reloadLinks();
		}
	}
}
