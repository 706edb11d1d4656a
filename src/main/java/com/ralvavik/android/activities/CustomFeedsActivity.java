/*
 * Shows one custom or featured feed: a header fragment with a collapsing banner above a
 * pull-to-refresh list of shared links. onCreate reads the feed, user id, feed type and optional
 * featured info from the launching intent. On a first start it builds both fragments; after
 * recreation it looks the list fragment up again by tag. Child fragments call back through the
 * listener interfaces to set the title, set the banner, report empty state or swap in the
 * insufficient-friends screen. onOffsetChanged combines the header offset with refreshBlocked to
 * gate pull-to-refresh and to show or hide the collapsed title, and that listener is attached only
 * between onResume and onPause.
 */
package com.ralvavik.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ralvavik.android.R;
import com.ralvavik.android.fragments.FeedHeaderFragment;
import com.ralvavik.android.fragments.InsufficientFriendsFragment;
import com.ralvavik.android.fragments.SharedLinksRecyclerViewFragment;
import com.ralvavik.android.helpers.PicassoHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.CustomFeed;
import com.ralvavik.android.models.FeaturedFeedInfo;
import com.ralvavik.android.models.Feed;
import com.ralvavik.android.models.Nudge;

import org.apache.commons.lang3.StringUtils;

import unnamed.MessageBuilder;

public class CustomFeedsActivity extends BaseActivity implements SharedLinksRecyclerViewFragment.SharedLinksFeedListener,
        InsufficientFriendsFragment.InsufficientFriendsListener, FeedHeaderFragment.FeedHeaderHandler, AppBarLayout.OnOffsetChangedListener {

    @InjectView (R.id.ctlFeedHeader) CollapsingToolbarLayout ctlFeedHeader;
    @InjectView (R.id.srlSharedLinks) SwipeRefreshLayout srlSharedLinks;
    @InjectView (R.id.ablFeedHeader) AppBarLayout ablFeedHeader;
    @InjectView (R.id.tbFeed) Toolbar tbFeed;
    @InjectView (R.id.ivBanner) ImageView ivBanner;
    @InjectView (R.id.ivBannerOverlay) ImageView ivBannerOverlay;
    @InjectView (R.id.ivBannerGradient) ImageView ivBannerGradient;

    /**
     * Kept so refreshFeed can call reloadLinks on it. It is set by loadFragments or found by its
     * tag after recreation.
     */
    private SharedLinksRecyclerViewFragment sharedLinksFragment;
    private FeedHeaderFragment feedHeaderFragment;
    private CustomFeed customFeed;
    private long userId;
    private String userFeedType;
    private String feedTitle;
    /**
     * Null unless the intent carries "featuredFeedInfo". When set, it makes loadFragments build
     * the featured header instead of the custom one.
     */
    private FeaturedFeedInfo featuredFeedInfo;
    // Pull-to-refresh stays disabled while this is set
    private boolean refreshBlocked;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feed);
        ButterKnife.inject(this);

        // Starts blocked, so the refresh gesture stays off until the list fragment reports
        // non-empty content through onEmptyStateChanged(false).
        refreshBlocked = true;

        setSupportActionBar(tbFeed);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The intent survives recreation, so the feed fields are read on a restore too.
        Bundle extras = getIntent().getExtras();
        // The extra must be a Feed parcelable, and extras is dereferenced without a null check, so
        // the launching intent must supply these extras.
        customFeed = CustomFeed.fromFeed((Feed) extras.getParcelable("customFeed"));
        userId = extras.getLong("userid");
        userFeedType = extras.getString("userFeedType");
        // The key is checked first so a missing entry gives null rather than relying on the
        // serializable lookup.
        featuredFeedInfo = extras.containsKey("featuredFeedInfo")
                ? (FeaturedFeedInfo) getIntent().getSerializableExtra("featuredFeedInfo")
                : null;
        // Fragments are created only on a fresh start. On recreation the FragmentManager has
        // already restored them, and replacing them again would discard that restored state.
        if (savedInstanceState == null) {
            MessageBuilder
                    .create("Loading Fragment for CustomFeed ")
                    .append(customFeed.getFeedName())
                    .append(" URL: ")
                    .append(customFeed.getApiUrl())
                    .toString();

            loadFragments(false);
        } else {
            // Uses the tag that loadFragments gave the list fragment, so the restored instance is
            // reused.
            sharedLinksFragment = (SharedLinksRecyclerViewFragment) getSupportFragmentManager().findFragmentByTag(SharedLinksRecyclerViewFragment.TAG);
            if (sharedLinksFragment == null) {
                sharedLinksFragment = SharedLinksRecyclerViewFragment.newCustomFeedInstance(customFeed.getApiUrl(), false);
            }
        }

        srlSharedLinks.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFeed();
            }
        });
        // The refresh spinner cycles through these four colors in order.
        srlSharedLinks.setColorSchemeResources(R.color.text_color_link,
                R.color.text_color_read,
                R.color.text_color_accent_teal,
                android.R.color.white);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.getInstance().logCheckpoint("Pressed back from Custom feed shared links");
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // No menu is inflated. Returning true still lets the toolbar's Up button reach
        // onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {

        boolean isHandled;
        switch (menuItem.getItemId()) {

            // The toolbar Up arrow is routed through onBackPressed, so it also logs the back
            // checkpoint.
            case android.R.id.home:
                isHandled = true;
                onBackPressed();
                break;

            default:
                isHandled = false;
                break;

        }

        return isHandled;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detached while paused so offset callbacks stop; onResume attaches it again.
        ablFeedHeader.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ablFeedHeader.addOnOffsetChangedListener(this);
    }

    @Override
    public void setTitle(final String title){
        // Only stores the title and does not call super. The title reaches the screen when
        // onOffsetChanged next sees the header collapsed.
        feedTitle = title;
    }

    @Override
    public void onFeedLoaded(final String title) {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        final Fragment insufficientFriendsFragment = InsufficientFriendsFragment.newInstance(title);
        ft.replace(R.id.flMainContainer, insufficientFriendsFragment, null);
        ft.commit();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to every attached fragment of these two types, so results of
        // activities they started reach them. Other fragments are skipped.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SharedLinksRecyclerViewFragment) {
                f.onActivityResult(requestCode, resultCode, data);
            } else if (f instanceof InsufficientFriendsFragment) {
                ((InsufficientFriendsFragment) f).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void setBannerImage(final String bannerImageUrl) {
        // StringUtils.isNotEmpty treats null and "" the same, so either value hides the banner,
        // its overlay and its gradient together.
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
    public void onNudgeReceived(Nudge nudge) {
    }

    @Override
    public void onLinksUpdated() {
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        // This takes effect at the next onOffsetChanged call, because that is where the swipe
        // layout is re-enabled or disabled.
        refreshBlocked = isEmpty;
    }

    @Override
    public void onAccountAdded() {
        // Rebuilds both fragments with oauthChanged true, which also replaces an
        // insufficient-friends screen with a new list.
        loadFragments(true);
    }

    @Override
    public void onOffsetChanged(final AppBarLayout appBarLayout, final int i) {
        // i is the app bar's vertical offset: 0 when fully expanded and negative while collapsing.
        // Refresh is allowed only at 0 and when not blocked.
        srlSharedLinks.setEnabled(i == 0 && !refreshBlocked);
        // Example: a 600 px header whose minimum height is 112 px gives minHeight 224. An offset
        // of -400 gives scrollRange 200, which is below 224, so the title shows. An offset of -300
        // gives 300, so the title is blanked.
        int scrollRange = ctlFeedHeader.getHeight() + i;
        int minHeight = ViewCompat.getMinimumHeight(ctlFeedHeader) * 2;
        // The title appears once the header shrinks below twice the ViewCompat.getMinimumHeight value. It is
        // blanked again when the header grows back, so it is not drawn over the expanded banner.
        if (scrollRange < minHeight) {
            // Falls back to the default_feed_title string until a non-empty title has arrived
            // through setTitle.
            ctlFeedHeader.setTitle(StringUtils.isNotEmpty(feedTitle)?feedTitle:getString(R.string.default_feed_title));
        } else {
            ctlFeedHeader.setTitle("");
        }

    }

    private void refreshFeed() {
        // When offline, the dialog's retry action calls refreshFeed again. Its second action is
        // null.
        if (SafeParcelWriter.isNetworkAvailable()) {
            sharedLinksFragment.reloadLinks();
        } else {
            UIUtils.showOfflineDialog(this, new Runnable() {
                @Override
                public void run() {
                    refreshFeed();
                }
            }, null);

            // Stops the spinner that the swipe started, because no reload was begun.
            srlSharedLinks.setRefreshing(false);
            sharedLinksFragment.adapter.progressVisibility = 4;
        }
    }

    /**
     * oauthChanged is passed to the new list fragment. Both containers are replaced in one
     * transaction, and the list fragment is tagged so onCreate can find it after recreation.
     */
    private void loadFragments(final boolean oauthChanged) {
        sharedLinksFragment = SharedLinksRecyclerViewFragment.newCustomFeedInstance(customFeed.getApiUrl(), oauthChanged);
        feedHeaderFragment = featuredFeedInfo != null
                ? FeedHeaderFragment.newFeaturedInstance(featuredFeedInfo)
                : FeedHeaderFragment.newCustomInstance(userId, customFeed, userFeedType);
        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        t.replace(R.id.flMainContainer, sharedLinksFragment, SharedLinksRecyclerViewFragment.TAG);
        t.replace(R.id.flHeader, feedHeaderFragment, null);
        t.commit();
    }
}
