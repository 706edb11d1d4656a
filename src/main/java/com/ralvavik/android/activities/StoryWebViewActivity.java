/*
 * Shows one shared story in two stacked views, a web view of the story page and a text view, with
 * a share bar in a bottom sheet. onCreate adds the fragments, then gets a SharedLink from one of
 * three launch paths. A deep link or push notification goes through loadStory, which fetches the
 * link from the service; a direct launch reads it from the intent. Each path ends in displayStory
 * or, on failure, navigateHomeWithError, and fetchStory fills in a missing story in the
 * background. The options menu flips between the web and text views, and showingText tracks which
 * one is in front.
 */
package com.ralvavik.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ralvavik.android.R;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.fragments.AddToNewsletterFragment;
import com.ralvavik.android.fragments.ShareBarFragment;
import com.ralvavik.android.fragments.WebViewFragment;
import com.ralvavik.android.helpers.Async;
import com.ralvavik.android.helpers.StoryActivityHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.logging.LoggingConstants;
import com.ralvavik.android.models.Results;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.models.Story;
import com.ralvavik.android.net.InstapaperApiClient;
import com.ralvavik.android.ui.FlipAnimation;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Its onShare callback toggles the bottom sheet built on slidingContainer.
 */
public class StoryWebViewActivity extends BaseActivity implements ShareBarFragment.ShareBarListener {

    public static final String TAG = "StoryWebViewActivity";

    @InjectView(R.id.rlUrlContainer)
    public CoordinatorLayout rlUrlContainer;

    @InjectView(R.id.rlSlidingContainer)
    public LinearLayout slidingContainer;

    /**
     * The link's own URL. displayStory always loads it into the text fragment, and into the web
     * fragment when no AMP URL is chosen.
     */
    public String sharedUrl;

    /**
     * Set only on the push-notification path and 0 otherwise; displayStory still cancels the
     * notification with this id when the addToNewsletter extra is set.
     */
    public int pushId;

    public WebViewFragment webFragment;

    @InjectView(R.id.flTextViewContainer)
    public FrameLayout flTextViewContainer;
    @InjectView(R.id.flWebViewContainer)
    public FrameLayout flWebViewContainer;
    /**
     * True while the text view is in front. onOptionsItemSelected flips it and displayStory resets
     * it to false; it picks the menu label and the log messages.
     */
    public boolean showingText = false;
    public WebViewFragment textFragment;
    public ShareBarFragment shareBarFragment;

    /**
     * URL loaded into the web fragment: ampUrl when it is not blank, else sharedUrl.
     */
    public String currentUrl;
    /**
     * Assigned only when displayStory finds a story on the link; otherwise it keeps its earlier
     * value, which is null at first.
     */
    public String ampUrl;

    /**
     * Whether currentUrl came from ampUrl; passed to both fragments' loadUrl.
     */
    public boolean usingAmp;

    /**
     * Story
     */
    public SharedLink sharedLink;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and before the layout is set, so it comes ahead of every view
        // and fragment created here.
        warmUpWebView();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_webview);
        // Fills the @InjectView fields, which are null before this line.
        ButterKnife.inject(this);

        // Used to share links
        shareBarFragment = new ShareBarFragment();

        // Two similar fragments for text and web story views
        webFragment = new WebViewFragment();
        textFragment = new WebViewFragment();


        // All three fragments go into one transaction. commit schedules it rather than running it
        // at once, so their views may not exist yet when displayStory runs below; that is why
        // displayStory checks for the share bar's view.
        FragmentTransaction fragmentTx = getSupportFragmentManager().beginTransaction();

        // Share bar
        fragmentTx.add(R.id.flShareBar, shareBarFragment);

        //  web
        fragmentTx.add(R.id.flWebViewContainer, webFragment);

        //text
        fragmentTx.add(R.id.flTextViewContainer, textFragment);
        fragmentTx.commit();

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Pull parameters from caller
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        // Deep-link launch: the story id is the URI path with "/sharedstory/" removed, so a path
        // of "/sharedstory/abc" gives "abc".
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            Logger.getInstance().log("Launched app from deep linking");
            String path_storyUrlId = data.getPath().replace("/sharedstory/", "");
            Logger.getInstance().log2(LogLevel.INFO, String.format("Selected story path %s", path_storyUrlId));
            loadStory(path_storyUrlId);
        } else if (getIntent().hasExtra("pushId") && getIntent().hasExtra("storyUrlId")) {
            Logger.getInstance().log("Launched app from push notification");
            pushId = getIntent().getIntExtra("pushId", -999999);
            Logger.getInstance().log2(LogLevel.INFO, String.format("Selected story (via push with id %d)", pushId));
            loadStory(getIntent().getStringExtra("storyUrlId"));
        } else {
            // Direct launch: the caller passes the whole SharedLink, so no request is made. A
            // missing extra is logged as an exception and sends the user home, and the return
            // skips displayStory, which needs sharedLink.
            sharedLink = (SharedLink) getIntent().getSerializableExtra("sharedLink");
            if (sharedLink == null) {
                Logger.getInstance().logException(new NullPointerException(LoggingConstants.storyWebViewNullLink));
                Logger.getInstance().log2(LogLevel.WARN, LoggingConstants.storyLinkMissingFallback);
                navigateHomeWithError();
                return;
            }
            displayStory();
        }
    }

    @Override
    public void onShare() {
        Logger.getInstance().log("Selected meta sheet (story)");

        // Toggles between two states: state 4 becomes 3, and any other state becomes 4.
        BottomSheetBehavior bsb = BottomSheetBehavior.from(slidingContainer);
        if (bsb.getState() == 4) {
            bsb.setState(3);
        } else {
            bsb.setState(4);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // So ShareBarFragment can receive an onActivityResult after spawning a sharing intent
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof ShareBarFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super handles the navigation first; the log line only records which view was in front.
        super.onBackPressed();
        if (showingText) {
            Logger.getInstance().log("Selected back button (text)");
        } else {
            Logger.getInstance().log("Selected back button (web)");
        }
    }

    /**
     * Loads the story for sharedLink's id through Async.execute and stores the first result on
     * sharedLink. If the list is empty or its first entry is null, the task sleeps 2000 ms and
     * calls fetchStory again, which queues a fresh task. This repeats with no retry limit until a
     * story arrives; an interrupted sleep is logged and stops the retries. On success only the
     * title changes, and the URLs displayStory already chose are not revisited.
     */
    public final void fetchStory() {

        // Wait two seconds if story not immediately available
        Async.execute(new Runnable() {
            @Override
            public void run() {
                final List<Story> stories = InstapaperApiClient.fetchStories(sharedLink.getStoryUrlId().toString()).getResults().getStories();
                if (stories.size() > 0 && stories.get(0) != null) {
                    final Story story = stories.get(0);
                    sharedLink.setStory(story);
                    // setTitle changes the action bar, so it is posted to the UI thread instead of
                    // running inside the queued task.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set title
                            setTitle(sharedLink.getStory().getTitle());
                        }
                    });

                } else {
                    try {
                        Thread.sleep(2000);
                        fetchStory();
                    } catch (InterruptedException e) {
                        Logger.getInstance().log2(LogLevel.INFO, "Interrupted while retrieving a story in the story web view");
                        Logger.getInstance().logException(e);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.story_view, menu);

        // The label names the view the user would switch to: action_web while text is in front,
        // action_text otherwise. invalidateOptionsMenu after a flip reruns this method to refresh
        // it.
        MenuItem actionText = menu.findItem(R.id.action_text);
        if (showingText) {
            actionText.setTitle(getResources().getString(R.string.action_web));
        } else {
            actionText.setTitle(getResources().getString(R.string.action_text));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            if (showingText) {
                Logger.getInstance().log("Selected back button (text)");
            } else {
                Logger.getInstance().log("Selected back button (web)");
            }
            // A launch from a deep link (any intent action) or a push notification restarts
            // NavDrawerActivity in a new task and clears this one. A plain launch just finishes,
            // returning to the previous screen.
            if (getIntent().getAction() != null || getIntent().hasExtra("pushId")) {
                Logger.getInstance().log2(LogLevel.INFO, String.format(LoggingConstants.upNavigationHomeMessage, getIntent().getAction() != null ? "Deep Linking" : "Push Notification"));
                Intent intent = new Intent(this, NavDrawerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                return true;
            }
            finish();
            return true;
        }
        if (id == R.id.action_text) {
            // Check if fragments are already inflated
            if ((flWebViewContainer == null) || (flTextViewContainer == null)) {
                return true;
            }
            Logger.getInstance().log(showingText ? "Selected web version (story)" : "Selected text version (story)");

            // Else just flip the fragments
            showingText = !showingText;
            // By default the web container is the front and the text container the back, so the
            // flip goes forward from web to text.
            final FlipAnimation anim = new FlipAnimation(flWebViewContainer, flTextViewContainer, 250);

            // A GONE web container is taken to mean text is in front, so the flip runs backward
            // with front and back swapped, from text to web.
            if (flWebViewContainer.getVisibility() == View.GONE) {
                anim.forward = false;

                // Swap views
                final View tmp = anim.backView;
                anim.backView = anim.frontView;
                anim.frontView = tmp;
            }

            // The animation runs on rlUrlContainer rather than on either container.
            rlUrlContainer.startAnimation(anim);
            invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Starts NavDrawerActivity in a new task, clears this one, and shows the error toast. If
     * startActivity throws IllegalArgumentException, it is logged and the same start is tried once
     * more; a second failure is not caught. The toast uses RalvavikApp.instance as its context
     * rather than this activity, which the cleared task removes.
     */
    public final void navigateHomeWithError() {
        Intent intent = new Intent(StoryWebViewActivity.this, NavDrawerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(intent);
        } catch (IllegalArgumentException e) {
            Logger.getInstance().log2(LogLevel.WARN, LoggingConstants.fallbackIllegalArgument);
            Logger.getInstance().logException(e);
            startActivity(intent);
        }
        UIUtils.showToast(RalvavikApp.instance, UIUtils.getStringResource(this, R.string.toast_error_loading_story));
    }

    /**
     * Shows sharedLink, which must be non-null. The web fragment gets the story's AMP URL when it
     * is non-blank, and the text fragment always gets the shared URL. With no story, fetchStory
     * runs without being awaited, so the URL choice keeps the earlier ampUrl (null on a first
     * display) and uses the shared URL. Example: AMP URL a and link u put a in the web view, u in
     * the text view, and set usingAmp to true.
     */
    public final void displayStory() {
        sharedUrl = sharedLink.getUrl();

        usingAmp = false;

        // Story may not be defined
        if (sharedLink.getStory() == null) {
            fetchStory();
        } else {
            // Check for AMP URL
            ampUrl = sharedLink.getStory().getAmpUrl();
            setTitle(sharedLink.getStory().getTitle());
        }

        if (StringUtils.isNotBlank(ampUrl)) {
            Logger.getInstance().log("Selected story via AMP");
            currentUrl = ampUrl;
            usingAmp = true;
        } else {
            Logger.getInstance().log("Selected story");
            currentUrl = sharedUrl;
        }
        webFragment.loadUrl(currentUrl, 1, usingAmp);
        textFragment.loadUrl(sharedUrl, 2, usingAmp);

        BottomSheetBehavior bsb = BottomSheetBehavior.from(slidingContainer);
        // The sheet cannot be hidden, which leaves the two states that onShare switches between.
        bsb.setHideable(false);

        // Hand the link to the share bar and bind its view if it already exists
        shareBarFragment.link = sharedLink;
        // The share bar is bound here only if its view already exists. Otherwise only its
        // link field is set, and onCreateView binds it.
        View shareBarView = shareBarFragment.getView();
        if (shareBarView != null) {
            ShareBarFragment.bindShareBar(shareBarView, sharedLink, new ShareBarFragment.ShareBarClickListener(shareBarFragment));
            // Padding is sharebar_padding on the left, right and bottom, and zero on top.
            shareBarView.setPadding(shareBarFragment.getResources().getDimensionPixelSize(R.dimen.sharebar_padding), 0,
                    shareBarFragment.getResources().getDimensionPixelSize(R.dimen.sharebar_padding),
                    shareBarFragment.getResources().getDimensionPixelSize(R.dimen.sharebar_padding));
        }
        // Opened from a push with addToNewsletter set: the notification with pushId is cancelled
        // and the add-to-newsletter dialog opens for sharedLink's story.
        if (getIntent().getBooleanExtra("addToNewsletter", false)) {
            Logger.getInstance().log("Selected add to newsletter (via push notif)");
            NotificationManagerCompat.from(this).cancel(pushId);
            AddToNewsletterFragment addToNewsletterFragment = AddToNewsletterFragment.newInstance(sharedLink.getStory());
            addToNewsletterFragment.show(getSupportFragmentManager(), null);
        }
        flWebViewContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        flTextViewContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Every display starts with the web view in front, which matches the label that
        // onCreateOptionsMenu builds.
        showingText = false;
    }

    /**
     * Requests the shared link for storyUrlId with the user's token. When offline, a dialog offers
     * retry, which calls loadStory again and so re-checks the network, or cancel, which returns
     * home with an error. A response whose list is null, empty or starts with null also returns
     * home. Otherwise the first link is marked read for the friends feed and displayed. On failure
     * handleApiError goes first, and only when it returns false is the error logged and the user
     * sent home.
     */
    public final void loadStory(final String storyUrlId) {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            Logger.getInstance().log(LoggingConstants.pushNoNetwork);
            UIUtils.showOfflineDialog(this, new Runnable() {
                @Override
                public void run() {
                    loadStory(storyUrlId);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    Logger.getInstance().log2(LogLevel.WARN, LoggingConstants.storyLinkRetryCancelled);
                    navigateHomeWithError();
                }
            });
        } else {
            String userId = User.getUserToken();
            Callback responseCallback = new Callback() {
                @Override
                public void success(Object o, Response response) {
                    // The raw Callback delivers an Object, which is cast here, so the service call
                    // must deliver a ResultsContainer.
                    Results results = ((ResultsContainer) o).getResults();
                    if ((results.getSharedlinks() == null) || results.getSharedlinks().isEmpty() || (results.getSharedlinks().get(0) == null)) {
                        Logger.getInstance().log2(LogLevel.WARN, LoggingConstants.storyLinkNpeFallback);
                        navigateHomeWithError();
                    } else {
                        sharedLink = results.getSharedlinks().get(0);
                        StoryActivityHelper.markStoryRead(StoryWebViewActivity.this, sharedLink, Utils.FeedType.FRIENDS, Utils.UserFeedType.USERFRIENDS.toString(), User.getSharedLinksUrl());
                        displayStory();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!InstapaperApiClient.handleApiError(error, StoryWebViewActivity.this, false)) {
                        Logger.getInstance().logException(error);
                        Logger.getInstance().log2(LogLevel.WARN, LoggingConstants.storyLinkNetworkFailure);
                        navigateHomeWithError();
                    }
                }
            };
            // The callback runs once the service answers, and this method returns without waiting
            // for it.
            InstapaperApiClient.getRalvavikService().getSharedLinkForStory(storyUrlId, userId, responseCallback);
        }
    }
}
