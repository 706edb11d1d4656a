/*
 * Shows one content fragment in the flMainContainer frame, choosing it in onCreate from the
 * ScreenType passed as the "screenToDisplay" intent extra. Each case builds a fragment and an
 * action bar title and hands both to showFragment, which sets the title, shows or hides the menu
 * image and replaces the container's content. onFeedLoaded later swaps the container to an
 * InsufficientFriendsFragment for the given user, and onActivityResult forwards results to the
 * hosted fragments that handle them. ButterKnife.inject has to run before any showFragment call,
 * since showFragment touches ivRalvavikMenu.
 */
package com.ralvavik.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.HomeScreenManager;
import com.ralvavik.android.fragments.CustomFeedsFragment;
import com.ralvavik.android.fragments.FeedListFragment;
import com.ralvavik.android.fragments.InsufficientFriendsFragment;
import com.ralvavik.android.fragments.NewsletterListFragment;
import com.ralvavik.android.fragments.SharedLinksFragment;
import com.ralvavik.android.fragments.UserListFragment;
import com.ralvavik.android.helpers.Constants;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.FeaturedFeedInfo;
import com.ralvavik.android.models.Nudge;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import unnamed.MessageBuilder;

public class MainActivity extends BaseActivity implements SharedLinksFragment.SharedLinksFeedListener {
    @InjectView(R.id.ivRalvavikMenu)
    public ImageView ivRalvavikMenu;


    /**
     * Values carried in the "screenToDisplay" extra; each one selects the fragment and title that
     * onCreate shows.
     */
    public enum ScreenType {
        CUSTOM_FEEDS_LIST,
        RECENTLY_READ,
        MAY_HAVE_MISSED,
        YOUR_OTHER_FEEDS,
        FAVORITE_FEEDS,
        RECENTLY_VIEW_FEEDS,
        FRIENDS_FEEDS,
        FEATURED_FEEDS,
        NEWSLETTER_LIST,
        UNCURATED_NEWSLETTERS_LIST
    }

    /**
     * Required by SharedLinksFragment.SharedLinksFeedListener; this activity takes no action.
     */
    @Override
    public void onScopeUpdated() {
    }

    @Override
    public void onFeedLoaded(String userId) {
        // Goes straight to a transaction rather than through showFragment, so the title and the
        // menu image's visibility stay as they were.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.flMainContainer, InsufficientFriendsFragment.newInstance(userId), null);
        transaction.commit();
    }

    /**
     * Required by the listener interface; nudges are ignored here.
     */
    @Override
    public void onNudgeReceived(Nudge nudge) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // See if any Fragments need to process this activity result
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            // Only SharedLinksFragment and InsufficientFriendsFragment get the result from this
            // loop; any other attached fragment does not.
            if (f instanceof SharedLinksFragment) {
                f.onActivityResult(requestCode, resultCode, data);
            } else if (f instanceof InsufficientFriendsFragment) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, since ivRalvavikMenu is looked up in the inflated layout, and
        // must precede the switch, whose showFragment calls use it.
        ButterKnife.inject(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /**
         * Push corresponding fragment into view based on the screenToDisplay passed as intent.
         */
        ScreenType item = (ScreenType) getIntent().getSerializableExtra("screenToDisplay");
        switch (item) {
            case CUSTOM_FEEDS_LIST:
                // The title is built from possessiveName and " Custom Feeds", and the fragment
                // gets the feed list, user id, featured feed info and userFeedType name from the
                // extras.
                Bundle bundle = getIntent().getExtras();
                ArrayList feedisd = bundle.getParcelableArrayList("otherFeeds");
                String possessiveName = bundle.getString("possessiveName");
                // Bundle.getLong returns 0 when "userid" is absent.
                long userid = bundle.getLong("userid");
                String name = bundle.getString("userFeedType");
                FeaturedFeedInfo featuredFeedInfo = (FeaturedFeedInfo) bundle.getSerializable("featuredFeedInfo");
                showFragment(MessageBuilder.concat(possessiveName, " Custom Feeds"), CustomFeedsFragment.newInstance(feedisd, userid, featuredFeedInfo, name));
                break;
            case RECENTLY_READ:
                showFragment(Constants.MenuItem.RECENTLY_READ.getActionBarTitle(), SharedLinksFragment.newInstance(Utils.FeedType.RECENTLY_READ, false));
                break;
            case MAY_HAVE_MISSED:
                showFragment(Constants.MenuItem.MAY_HAVE_MISSED.getActionBarTitle(), SharedLinksFragment.newInstance(Utils.FeedType.MISSED, false));
                break;
            case YOUR_OTHER_FEEDS:
                // Unlike CUSTOM_FEEDS_LIST, this case passes the current user's id and nulls
                // instead of values from the extras.
                showFragment(Constants.MenuItem.YOUR_OTHER_FEEDS.getActionBarTitle(), CustomFeedsFragment.newInstance(null, User.getUserId(), null, null));
                break;
            case FAVORITE_FEEDS:
                // The fragment receives a new list holding the same feeds, so adding or removing
                // entries in it leaves HomeScreenManager's list as it is.
                ArrayList arrayList = new ArrayList<>(HomeScreenManager.requireInstance().feeds);
                showFragment(Constants.MenuItem.FAVORITE_FEEDS.getActionBarTitle(), FeedListFragment.newInstance(arrayList, "Favorite feed selected"));
                break;
            case RECENTLY_VIEW_FEEDS:
                showFragment(Constants.MenuItem.RECENTLY_VIEWED_FEEDS.getActionBarTitle(), FeedListFragment.newInstance(Constants.FeedsType.RECENTLY_VIEW_FEEDS, "Recently Viewed Feed selected"));
                break;
            case FRIENDS_FEEDS:
                showFragment(Constants.MenuItem.FRIENDS_FEEDS.getActionBarTitle(), UserListFragment.newInstance(Utils.UserFeedType.USERFRIENDS));
                break;
            case FEATURED_FEEDS:
                showFragment(Constants.MenuItem.FEATURED_FEEDS.getActionBarTitle(), UserListFragment.newInstance(Utils.UserFeedType.FEATURED));
                break;
            case NEWSLETTER_LIST:
                showFragment(Constants.MenuItem.NEWSLETTERS.getActionBarTitle(), new NewsletterListFragment());
                break;
            // Shares the NEWSLETTER_LIST title; only the true argument passed to newInstance sets
            // it apart.
            case UNCURATED_NEWSLETTERS_LIST:
                showFragment(Constants.MenuItem.NEWSLETTERS.getActionBarTitle(), NewsletterListFragment.newInstance(true));
                break;
            // Every current ScreenType constant has a case above, so this branch runs only for a
            // constant without one. It logs the extra's string form and then finishes the
            // activity.
            default:
                Logger logger = Logger.getInstance();
                logger.logException(new EnumConstantNotPresentException(ScreenType.class, getIntent().getSerializableExtra("screenToDisplay").toString()));
                //Calling finish on default closes this activity
                finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is the up arrow enabled in onCreate, and here it acts as back.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * A non-empty title replaces the activity title and hides the menu image. A null or empty
     * title leaves the title unchanged and shows the image, as StringUtils.isNotEmpty treats both
     * as empty.
     */
    public final void showFragment(String actionBarTitle, Fragment fragment) {
        if (StringUtils.isNotEmpty(actionBarTitle)) {
            setTitle(actionBarTitle);
            ivRalvavikMenu.setVisibility(View.GONE);
        } else {
            ivRalvavikMenu.setVisibility(View.VISIBLE);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // replace removes any fragment already in flMainContainer before adding this one, so only
        // one content fragment is hosted at a time.
        transaction.replace(R.id.flMainContainer, fragment, null);

        // commit only schedules the transaction, so the new fragment appears after the current
        // main-thread work ends. Committing after the activity has saved its state throws
        // IllegalStateException.
        transaction.commit();
    }
}
