package com.ralvavik.android.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.fragments.NewsletterCurationMarketingFragment;
import com.ralvavik.android.fragments.NewsletterWelcomeFragment;
import com.ralvavik.android.fragments.NewslettersWebViewFragment;
import com.ralvavik.android.helpers.InviteContactsHelper;
import com.ralvavik.android.helpers.NewsletterCurationWebViewClient;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Newsletter;

import java.util.List;

/**
 * Curation of one newsletter, given as the "newsletterKey" extra or, from a reminder push, by its
 * id in "newsletterIdKey". A first-time newsletter starts with the welcome screen; otherwise the
 * curation page opens, or the marketing screen when "openMarketingTab" is set.
 */
public class NewsletterCurationActivity extends BaseActivity implements
        NewsletterCurationWebViewClient.NewsletterCurationListener,
        NewsletterWelcomeFragment.NewsletterWelcomeListener,
        NewsletterCurationMarketingFragment.NewsletterCurationMarketingClickListener {

    public static final String TAG = NewsletterCurationActivity.class.getSimpleName();

    public Newsletter newsletter;
    public boolean openMarketingTab;
    public InviteContactsHelper inviteContactsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screens go straight into the base layout's content frame.
        inflateBaseLayout();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        inviteContactsHelper = new InviteContactsHelper(this);
        newsletter = (Newsletter) getIntent().getSerializableExtra("newsletterKey");
        openMarketingTab = getIntent().getBooleanExtra("openMarketingTab", false);

        if (newsletter != null) {
            setTitle(newsletter.getName());
            // A recreated activity gets its screens back from the fragment manager.
            if (savedInstanceState == null) {
                showFirstScreen();
            }
            return;
        }

        // Only the id came with the intent: the newsletter is looked up among the user's
        // newsletters, and the screen closes if it is not there.
        final long newsletterId = getIntent().getLongExtra("newsletterIdKey", 0);
        NewsletterLoader.getInstance(this).fetchNewsletters(false, new NewsletterLoader.NewsletterLoaderCallback() {
            @Override
            public void onNewslettersLoaded(List<Newsletter> newsletters) {
                if (isFinishing()) {
                    return;
                }
                for (Newsletter n : newsletters) {
                    if (n.getId() == newsletterId) {
                        newsletter = n;
                        setTitle(newsletter.getName());
                        if (getSupportFragmentManager().findFragmentById(R.id.activity_frame) == null) {
                            showFirstScreen();
                        }
                        return;
                    }
                }
                Logger.getInstance().log2(LogLevel.INFO, "Newsletter " + newsletterId + " not found, closing curation");
                finish();
            }
        });
    }

    public final void showFirstScreen() {
        Fragment fragment;
        if (newsletter.firstTime != null && newsletter.isFirstTime()) {
            int hour = newsletter.newsletterHour != null ? newsletter.getNewsletterHour() : 0;
            fragment = NewsletterWelcomeFragment.newInstance(newsletter.getId(), hour);
        } else if (openMarketingTab) {
            fragment = createMarketingFragment();
        } else {
            fragment = createCurationFragment(newsletter.getUrl());
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_frame, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Shows fragment over the current screen; back returns to it.
     */
    public final void pushScreen(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    public final Fragment createCurationFragment(String url) {
        return NewslettersWebViewFragment.newInstance(url, NewslettersWebViewFragment.NewslettersWebViewType.CURATION);
    }

    public final Fragment createMarketingFragment() {
        Bundle arguments = new Bundle();
        arguments.putLong("ownerUserid", User.getUserId());
        arguments.putLong("newsletterIdKey", newsletter.getId());
        arguments.putString("feedPathKey", newsletter.getFeedPath());
        arguments.putString("publicUrlKey", newsletter.getPublicUrl());
        Fragment fragment = new NewsletterCurationMarketingFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // region NewsletterCurationListener
    @Override
    public void onDashboardStats() {
        Logger.getInstance().logCheckpoint("Selected newsletter stats (curation)");
        pushScreen(createCurationFragment(newsletter.getStatsUrl()));
    }

    @Override
    public void onInviteClicked() {
        Logger.getInstance().logCheckpoint("Selected newsletter invite (curation)");
        pushScreen(createMarketingFragment());
    }

    /**
     * The page reports that the newsletter changed. The WebView may call this off the UI thread;
     * the refresh only starts a request.
     */
    @Override
    public void onCheckActions() {
        NewsletterLoader.getInstance(this).refreshNewsletters();
    }

    @Override
    public void onInviteList(long listId) {
        inviteContactsHelper.invite(listId);
    }
    // endregion

    // region NewsletterWelcomeListener
    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onNewsletterUpdated() {
        // The send hour is saved, so the welcome gives way to the curation page.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_frame, createCurationFragment(newsletter.getUrl()))
                .commitAllowingStateLoss();
    }
    // endregion

    // region NewsletterCurationMarketingClickListener
    @Override
    public void onInviteContactsClicked() {
        inviteContactsHelper.invite(newsletter.getId());
    }
    // endregion
}
