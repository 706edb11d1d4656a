/*
 * Hosts the signed-in user's navigation drawer and swaps the screen shown in flMainContainer.
 * onCreate sends a user id of 0 to logout. Otherwise it injects views, builds the Facebook,
 * Twitter, contacts and account-update helpers, and picks a first screen from push extras or the
 * swiping home fragment. Drawer taps go through onNavigate. Swiping items scroll or create the
 * home pager via navigateToMenuItem, while other items build a fragment or start an action in
 * openMenuItemScreen. Both paths record the result in currentFragment before commitCurrentFragment
 * replaces the container. Static nested classes keep the activity so callbacks, delayed work and
 * dark-mode reloads can reach back into it.
 */
package com.ralvavik.android.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.HomeScreenManager;
import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.data.UserPreferencesManager;
import com.ralvavik.android.fragments.AddToNewsletterFragment;
import com.ralvavik.android.fragments.CustomFeedsFragment;
import com.ralvavik.android.fragments.FeedListFragment;
import com.ralvavik.android.fragments.InsufficientFriendsFragment;
import com.ralvavik.android.fragments.NewsletterListFragment;
import com.ralvavik.android.fragments.NewslettersWebViewFragment;
import com.ralvavik.android.fragments.SettingsFragment;
import com.ralvavik.android.fragments.SharedLinksFragment;
import com.ralvavik.android.fragments.SharedLinksRecyclerViewFragment;
import com.ralvavik.android.fragments.SwipingHomeFragment;
import com.ralvavik.android.fragments.UserListFragment;
import com.ralvavik.android.helpers.AppInfo;
import com.ralvavik.android.helpers.Async;
import com.ralvavik.android.helpers.Constants;
import com.ralvavik.android.helpers.EmailPromptHelper;
import com.ralvavik.android.helpers.FacebookHelper;
import com.ralvavik.android.helpers.InviteContactsHelper;
import com.ralvavik.android.helpers.NavDrawerActivityHelper;
import com.ralvavik.android.helpers.NewslettersScreenWebViewClient;
import com.ralvavik.android.helpers.TwitterHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.UpdateAccountHelper;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Newsletter;
import com.ralvavik.android.models.Nudge;
import com.ralvavik.android.ui.navdrawer.NavDrawerActivityConfiguration;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NavDrawerActivity extends AbstractNavDrawerActivity implements SharedLinksFragment.SharedLinksFeedListener,
        SharedLinksRecyclerViewFragment.SharedLinksFeedListener, InsufficientFriendsFragment.InsufficientFriendsListener,
        SwipingHomeFragment.HomeFragmentListener,NewslettersScreenWebViewClient.NewslettersScreenListener {
    @SuppressWarnings("unused")
    private static final String TAG = NavDrawerActivity.class.getSimpleName();

    /**
     * Filled by ButterKnife.inject in onCreate and hidden right after; it stays null on the early
     * logout path.
     */
    @InjectView(R.id.ivRalvavikMenu)
    public ImageView ivRalvavikMenu;

    /**
     * Created in onCreate and used for contact-prompt checks, account refresh, contact import and
     * nudges; it stays null if onCreate returned early.
     */
    public NavDrawerActivityHelper navDrawerHelper;
    /**
     * Null when onCreate exits early, which is why onActivityResult and onDestroy test it before
     * use.
     */
    public FacebookHelper facebookHelper;
    public TwitterHelper twitterHelper;
    public InviteContactsHelper inviteContactsHelper;
    /**
     * Registers a receiver in onCreate and unregisters it in onDestroy; it is built with
     * updateAccountCallback, so its outcomes reach AccountUpdateCallback.
     */
    public UpdateAccountHelper updateAccountHelper;
    public UpdateAccountHelper.UpdateAccountCallback updateAccountCallback;
    /**
     * The fragment this class last placed in flMainContainer. It is not restored when the activity
     * is recreated from saved state, so it stays null until the next navigation, and onBackPressed
     * then shows home.
     */
    public Fragment currentFragment;
    /**
     * Set by onLinksUpdated and cleared once a back press is passed to the superclass. While set,
     * back leaves the home pager even when it is not on page 1.
     */
    public boolean backPressArmed;

    /**
     * Static bridges let the delayed runnable in onNavigate and the nested callback classes call
     * into the activity instance they hold.
     */
    public static void navigateToMenuItemDeferred(NavDrawerActivity activity, Constants.MenuItem menuItem, int resId) {
        activity.navigateToMenuItem(menuItem, resId);
    }

    public static void applyDarkModeUpdate(NavDrawerActivity activity) {
        activity.checkDarkModeUpdate();
    }

    public static UpdateAccountHelper getUpdateAccountHelper(NavDrawerActivity activity) {
        return activity.updateAccountHelper;
    }

    public static Fragment getCurrentFragment(NavDrawerActivity activity) {
        return activity.currentFragment;
    }

    /**
     * Sets the contact-prompt preference flag after delay milliseconds on the static Async
     * handler, but only when the helper says the prompt is due; otherwise nothing is scheduled.
     */
    public static void scheduleContactPrompt(NavDrawerActivity activity, int delay) {
        if (activity.navDrawerHelper.shouldPromptContactImport()) {
            Runnable runnable = new ContactPromptFlagRunnable(activity);
            Async.handler.postDelayed(runnable, delay);
        }
    }

    /**
     * Consumes a one-shot preference flag. It is cleared before recreate so the rebuilt activity
     * does not find it set again and recreate in a loop.
     */
    public final void checkDarkModeUpdate() {
        PreferencesManager prefs = PreferencesManager.getInstance();
        boolean darkModeUpdated = prefs.appPrefs.getBoolean("darkModeUpdated", false);
        if (darkModeUpdated) {
            prefs.appPrefs.edit().putBoolean("darkModeUpdated", false).apply();
            recreate();
        }
    }

    @Override
    public NavDrawerActivityConfiguration createConfiguration() {
        // Only the main layout is set here; that layout must hold ivRalvavikMenu, which injection
        // requires, and flMainContainer, which commitCurrentFragment fills.
        NavDrawerActivityConfiguration configuration = new NavDrawerActivityConfiguration(this);
        configuration.mainLayoutId = R.layout.activity_nav_drawer;
        return configuration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        warmUpWebView();
        super.onCreate(savedInstanceState);

        // A user id of 0 calls LoginActivity.logout and returns, skipping all setup below, so
        // helpers and injected views stay null.
        if(User.getUserId() == 0) {
            LoginActivity.logout(this);
            return;
        }

        // Per-user preferences are set up for this id before ContactPromptFlagRunnable or other
        // code reaches UserPreferencesManager.getInstance().
        UserPreferencesManager.initialize(this, User.getUserId());
        // Must come before the ivRalvavikMenu access below, since injection assigns that field.
        ButterKnife.inject(this);

        ivRalvavikMenu.setVisibility(View.GONE);
        navDrawerHelper = new NavDrawerActivityHelper(this);
        facebookHelper = navDrawerHelper.createFacebookHelper();
        backPressArmed = false;

        // Sets the shared Logger referrer; the contact-import menu path later overwrites it with
        // its own value.
        Logger.getInstance().referrer = "newsletter_top";

        inviteContactsHelper = new InviteContactsHelper(this);
        HomeScreenManager.requireInstance().loadFavoriteFeeds();
        navDrawerHelper.refreshAccount();
        navDrawerHelper.retryPushRegistration();
        // At most one prompt path runs at startup. The email prompt wins, and only without it is
        // the contact-prompt flag set after 1000 ms, if the helper says it is due.
        if(SafeParcelWriter.shouldPromptForEmail(this, User.getUserId())) {
            SafeParcelWriter.showEmailPrompt(this, new NoOpEmailPromptCallback(this));
        } else if (navDrawerHelper.shouldPromptContactImport()) {
            ContactPromptFlagRunnable contactPrompt = new ContactPromptFlagRunnable(this);
            Async.handler.postDelayed(contactPrompt, 1000);
        }

        // The callback must exist before UpdateAccountHelper is built with it, and the receiver
        // registered next is released in onDestroy.
        updateAccountCallback = new AccountUpdateCallback(this);

        updateAccountHelper = new UpdateAccountHelper(this, updateAccountCallback);
        updateAccountHelper.registerReceiver();

        // Twitter sign-in results come back through onActivityResult, which hands them to this
        // helper's auth client.
        twitterHelper = new TwitterHelper(this, new TwitterSignInListener(this));

        int sdk = Build.VERSION.SDK_INT;
        Window window = getWindow();
        // translucent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);

        // Push extras choose the first screen. A URL key opens the page, the inbox flag opens
        // Messages and checks its drawer item, and anything else falls back to home.
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey("pushUrlKey")) {
                String url = extras.getString("pushUrlKey");
                Logger.getInstance().logCheckpoint("Selected web url (via push notif)");
                SafeParcelWriter.openUrl(this, url);
            } else if (extras.getBoolean("showInboxKey")) {
                Logger.getInstance().logCheckpoint("Selected message notification (via push notif)");
                openMenuItemScreen(Constants.MenuItem.MESSAGES);
                selectItemById(Constants.MenuItem.MESSAGES);

            } else if (savedInstanceState == null) {
                showHomeFragment();
            }
        } else if (savedInstanceState == null) {
            showHomeFragment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            case R.id.action_search:
                Logger.getInstance().logCheckpoint("Selected search (toolbar)");
                startActivity(SearchActivity.newIntent(this));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResume see a share that arrives while the activity
        // already exists.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(User.isFacebookLinked()) {
            facebookHelper.refreshTokenIfNeeded();
        }

        // getIntent can be null here because a handled share clears it below.
        if (getIntent() != null) {
            Intent intent = getIntent();
            // Handle incoming shares from the share extension
            String intentAction = intent.getAction();

            String intentType = intent.getType();

            // Only plain-text ACTION_SEND shares are handled. With no user token the share is just
            // logged; otherwise the URL extracted from the text opens the add-to-newsletter
            // dialog, or a toast reports that none was found.
            if (StringUtils.equals(Intent.ACTION_SEND, intentAction) && StringUtils.equals(getString(R.string.plain_text_mime_type), intentType)) {
                String userToken = User.getUserToken();
                if (StringUtils.isEmpty(userToken)) {
                    Logger.getInstance().logCheckpoint("Share extension opened while not logged in");
                } else {
                    String intentText = intent.getStringExtra(Intent.EXTRA_TEXT);
                    String url = Utils.extractUrl(intentText);
                    if (StringUtils.isNotEmpty(url)) {
                        AddToNewsletterFragment addToNewsletterFragment = AddToNewsletterFragment.newInstance(intent, url);
                        addToNewsletterFragment.show(getSupportFragmentManager(), null);
                    } else {
                        Logger.getInstance().logCheckpoint("Share extension failed to find a URL in attachments");
                        UIUtils.showToast(this, R.string.add_to_newsletter_no_url_toast);
                    }
                }

                // Clearing the intent stops the same share from opening the dialog again on the
                // next resume.
                setIntent(null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager, while Twitter's client only sees its
        // own request code.
        if(facebookHelper != null) {
            facebookHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE) {
            TwitterAuthClient client = twitterHelper.authClient;
            if (client != null) {
                client.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Results are also forwarded by hand to four fragment types; any other fragment in the
        // manager gets nothing from here.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

        for (Fragment fragment : fragmentList) {
            if (fragment instanceof SettingsFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            } else if (fragment instanceof SharedLinksFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            } else if (fragment instanceof InsufficientFriendsFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            } else if (fragment instanceof SwipingHomeFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        // These null checks cover the early-return path of onCreate, where neither helper was
        // created.
        if (facebookHelper != null) {
            facebookHelper.accessTokenTracker.stopTracking();
        }
        if (updateAccountHelper != null) {
            updateAccountHelper.unregisterReceiver();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Logger.getInstance().logCheckpoint("Pressed back from feed");

        // On the home pager, back goes to page 1 first. For example, on page 3 with backPressArmed
        // false, the first press scrolls to page 1, and the second press sees page 1 and goes to
        // the superclass. From any other fragment, back shows the home pager instead.
        if (currentFragment instanceof SwipingHomeFragment) {
            SwipingHomeFragment swipingHomeFragment = (SwipingHomeFragment) currentFragment;
            boolean hasFirstPage = swipingHomeFragment.vpScreens.getCurrentItem() == 1;

            if (hasFirstPage || backPressArmed) {
                super.onBackPressed();
                // The flag is cleared after the superclass handles back, so skipping page 1 again
                // needs a new onLinksUpdated.
                backPressArmed = false;
            } else {
                swipingHomeFragment.scrollToPage(1);
            }
        } else {
            showHomeFragment();
        }
    }

    @Override
    public void onAccountAdded() {
        // Home is rebuilt even if already showing, and favorites are reloaded after the
        // replacement is scheduled.
        showHomeFragment();
        HomeScreenManager.requireInstance().loadFavoriteFeeds();

    }

    @Override
    public void onLinksUpdated() {
        // Arms the next back press to leave the home pager without first returning to page 1.
        backPressArmed = true;
    }

    @Override
    public void onFeedLoaded(String feedName) {
        Logger.getInstance().logCheckpoint("Received a not-enough-friends message");
        // Acts only when the home pager is current. Both calls pass index 1; if removal shifts
        // later screens down, the second call drops the screen that started at index 2.
        if (currentFragment instanceof SwipingHomeFragment) {
            SwipingHomeFragment swipingHomeFragment = (SwipingHomeFragment) currentFragment;
            swipingHomeFragment.removeScreen(1);
            swipingHomeFragment.removeScreen(1);
        }
    }

    @Override
    public void onTwitterLoginRequested() {
        twitterHelper.signInWithTwitter();
    }

    @Override
    public void onInviteRequested(long userId) {
        inviteContactsHelper.invite(userId);
    }

    @Override
    public void onScreenSelected(int position, Utils.FeedType feedType) {
        // Keeps the drawer's checked item in step with the pager page and rebuilds the options
        // menu for the new screen.
        setDrawerItemChecked(position);
        invalidateOptionsMenu();
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {

    }

    @Override
    public void onScopeUpdated() {

    }

    @Override
    public void onNavigate(final Constants.MenuItem item, final int position) {
        // Swiping items are pages of the home pager. Any other item opens its own screen or action
        // through openMenuItemScreen and then closes the drawer.
        if (item.isSwipingScreen()) {
            closeDrawer();
            // With the pager already showing, the page change is posted on the main thread to run
            // 400 ms after closeDrawer was called. Otherwise the title is set and the pager is
            // created at that page right away.
            if (currentFragment instanceof SwipingHomeFragment) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        navigateToMenuItemDeferred(NavDrawerActivity.this, item, position);
                    }
                }, 400L);

            } else {
                setTitle(item.getActionBarTitle());
                navigateToMenuItem(item, position);
            }
        } else {
            // Items that are not highlighted keep the current title.
            if (item.isHighlighted()) {
                setTitle(item.getActionBarTitle());
            }
            openMenuItemScreen(item);
            closeDrawer();
        }
    }

    public final void navigateToMenuItem(Constants.MenuItem menuItem, int resId) {
        // This switch only logs the choice; items without a case log nothing.
        switch (menuItem) {
            // Reordering Constants.MenuItem changes which case runs.
            case FAVORITES:
                Logger.getInstance().logMenuSelection("a favorite feed");
                break;
            case FRIENDS_OF_FRIENDS:
                Logger.getInstance().logMenuSelection("2nd degree feed");
                break;
            case NEWS_FROM_FRIENDS:
                Logger.getInstance().logMenuSelection("1st degree feed");
                break;
            case VIDEOS:
                Logger.getInstance().logMenuSelection("videos");
                break;
            case BEST_OF_RALVAVIK:
                Logger.getInstance().logMenuSelection("best of acmenews");
                break;
            case TOP_NEWS:
                Logger.getInstance().logMenuSelection("best of acmenews");
                break;
            case NEWSLETTERS:
                Logger.getInstance().logMenuSelection("your info");
                break;
            case DISCOVER_FEEDS:
                Logger.getInstance().logMenuSelection("discover");
                break;

        }
        // resId becomes a pager index by subtracting itemOffset; for example, resId 5 with
        // itemOffset 2 gives page 3.
        Integer position = resId - itemOffset;

        // An existing pager just scrolls; otherwise a new pager opening at that page replaces the
        // current fragment.
        if (currentFragment instanceof SwipingHomeFragment) {
            SwipingHomeFragment swipingHomeFragment = (SwipingHomeFragment) currentFragment;

            swipingHomeFragment.scrollToPage(position);
        } else {
            currentFragment = SwipingHomeFragment.newInstance(position.intValue());
            commitCurrentFragment();
        }
    }

    public final void openMenuItemScreen(Constants.MenuItem menuItem) {
        // Stays null for items that only start an action (feedback mail, contact import, logout,
        // settings) or have no case, so the current fragment is kept for them.
        Fragment fragment = null;

        switch (menuItem) {
            case MAY_HAVE_MISSED:
                Logger.getInstance().logMenuSelection("missed feed");
                fragment = SharedLinksFragment.newInstance(Utils.FeedType.MISSED, false);
                break;
            case RECENTLY_READ:
                Logger.getInstance().logMenuSelection("read feed");
                fragment = SharedLinksFragment.newInstance(Utils.FeedType.RECENTLY_READ, false);
                break;
            case RECENTLY_VIEWED_FEEDS:
                Logger.getInstance().logMenuSelection("recently viewed feeds");
                fragment = FeedListFragment.newInstance(Constants.FeedsType.RECENTLY_VIEW_FEEDS, "Recently Viewed Feed selected");
                break;
            case YOUR_OTHER_FEEDS:
                Logger.getInstance().logMenuSelection("your other feeds");
                fragment = CustomFeedsFragment.newInstance(null, User.getUserId(), null, null);
                break;
            case FRIENDS_FEEDS:
                Logger.getInstance().logMenuSelection("friends list");
                fragment = UserListFragment.newInstance(Utils.UserFeedType.USERFRIENDS);
                break;
            case FEATURED_FEEDS:
                Logger.getInstance().logMenuSelection("featured feed");
                fragment = UserListFragment.newInstance(Utils.UserFeedType.FEATURED);
                break;
            case FAVORITE_FEEDS:
                Logger.getInstance().logMenuSelection("favorite feeds");
                // Copies the favorites, so the list handed on does not follow later changes to
                // feeds.
                ArrayList feedsList = new ArrayList(HomeScreenManager.requireInstance().feeds);
                fragment = FeedListFragment.newInstance(feedsList, "Favorite feed selected");
                break;
            case MESSAGES:
                Logger.getInstance().logMenuSelection("Messages");
                // Messages is shown as a web page of type INBOX; onKeyDown lets back walk through
                // its web history.
                fragment = NewslettersWebViewFragment.newInstance("https://acmenews.example/messages", NewslettersWebViewFragment.NewslettersWebViewType.INBOX);
                break;
            case FEEDBACK:
                Logger.getInstance().logMenuSelection("provide feedback");
                // Builds a mailto chooser addressed to the help address, with the subject text,
                // version name and build code in the subject.
                String emailId = getString(R.string.email_mobile_help);
                String[] TO = {emailId};
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                // versionCode is read from this app's own package info. An
                // ActivityNotFoundException from starting the chooser shows a long toast and is
                // logged.
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
                    int versionCode = packageInfo.versionCode;
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format("%s: v%s - build %s", getString(R.string.feedback_email_subject), AppInfo.getInstance().versionName, versionCode));
                    startActivity(Intent.createChooser(emailIntent, getString(R.string.feedback_title)));
                } catch (PackageManager.NameNotFoundException e) {
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format("%s: v%s", getString(R.string.feedback_email_subject), AppInfo.getInstance().versionName));
                    Logger.getInstance().logException(e);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(this, getString(R.string.alert_no_email_client), Toast.LENGTH_LONG).show();
                    Logger.getInstance().logException(ex);
                }
                break;
            case ADD_SUBSCRIBERS:
                Logger.getInstance().logMenuSelection("Invite contacts");
                Logger.getInstance().referrer = "invite_friends/menu";
                navDrawerHelper.importContacts(getString(R.string.invite_to_newsletter));
                break;
            case LOGOUT:
                // The log label depends on whether the user is anonymous, but both cases go
                // through LoginActivity.logout.
                final boolean isLoggedOut = User.isAnonymous();
                Logger.getInstance().logMenuSelection(isLoggedOut ? "sign in" : "sign out");
                LoginActivity.logout(this);
                break;
            case YOUR_NEWSLETTERS:
                Logger.getInstance().logMenuSelection("newsletters");
                fragment = new NewsletterListFragment();
                break;
            case SETTINGS:
                Logger.getInstance().logMenuSelection("settings");
                startActivity(new Intent(NavDrawerActivity.this, SettingsActivity.class));
            default:
                break;
        }

        // Only a newly built fragment replaces currentFragment and the container.
        if (fragment != null) {
            currentFragment = fragment;
            commitCurrentFragment();
        }
    }

    public final void commitCurrentFragment() {
        // No transaction is started while the activity is finishing, though callers have already
        // set currentFragment.
        if (!isFinishing()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            // replace removes whatever fragments sit in flMainContainer and adds currentFragment
            // there with no tag.
            fragmentTransaction.replace(R.id.flMainContainer, currentFragment, null);
            fragmentTransaction.commit();
        }
    }

    public final void showHomeFragment() {
        // A fresh pager is built each time, even if one is already showing.
        currentFragment = new SwipingHomeFragment();
        commitCurrentFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a key-down of the back key is consumed, and only while the newsletters web view is
        // current and has history to go back to. Every other case goes to the superclass.
        if (currentFragment instanceof NewslettersWebViewFragment && event.getAction() == KeyEvent.ACTION_DOWN) {
            WebView webView = ((NewslettersWebViewFragment) currentFragment).wvNewsletter;
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNudgeReceived(final Nudge nudge) {
        navDrawerHelper.showNudge(nudge);
    }

    /**
     * Holds the activity for the email prompt started in onCreate; it overrides no methods here.
     */
    public static class NoOpEmailPromptCallback implements EmailPromptHelper.EmailPromptCallback {
        public final NavDrawerActivity activity;

        public NoOpEmailPromptCallback(final NavDrawerActivity activity2) {
            activity = activity2;
        }
    }

    /**
     * Delayed task that sets the initial-login contact prompt flag to true in per-user
     * preferences; it shows no prompt itself.
     */
    public static class ContactPromptFlagRunnable implements Runnable {
        public final NavDrawerActivity activity;

        public ContactPromptFlagRunnable(final NavDrawerActivity activity2) {
            activity = activity2;
        }

        @Override
        public void run() {
            UserPreferencesManager.getInstance().putBoolean2(activity.getString(R.string.key_initial_login_contact_prompt), true);
        }
    }

    /**
     * Receives the results of UpdateAccountHelper. Every outcome dismisses the dialog and then
     * applies any pending dark-mode change, which may recreate the activity.
     */
    public static class AccountUpdateCallback implements UpdateAccountHelper.UpdateAccountCallback {
        public final NavDrawerActivity activity;

        public AccountUpdateCallback(final NavDrawerActivity activity2) {
            activity = activity2;
        }

        @Override
        public void onSuccess() {
            // Only on success, and only with the home pager current, are the screens rebuilt and
            // the drawer check moved to the pager's position.
            if (NavDrawerActivity.getCurrentFragment(activity) instanceof SwipingHomeFragment) {
                SwipingHomeFragment swipingHomeFragment = (SwipingHomeFragment) NavDrawerActivity.getCurrentFragment(activity);
                swipingHomeFragment.resetScreens();
                activity.onScreensChanged();
                activity.setDrawerItemChecked(swipingHomeFragment.pagerPosition);
            }
            activity.dismissDialog();
            NavDrawerActivity.applyDarkModeUpdate(activity);
        }

        @Override
        public void onNoNetwork() {
            activity.dismissDialog();
            NavDrawerActivity.applyDarkModeUpdate(activity);
        }

        @Override
        public void onFailure() {
            activity.dismissDialog();
            NavDrawerActivity.applyDarkModeUpdate(activity);
        }
    }

    /**
     * Handles Twitter sign-in events. A ready session only dismisses the dialog, while completion
     * or a linked platform shows it, logs the account type, starts an account update and refetches
     * newsletters.
     */
    public static class TwitterSignInListener implements TwitterHelper.TwitterCallbackListener {
        public final NavDrawerActivity activity;

        public TwitterSignInListener(final NavDrawerActivity activity2) {
            activity = activity2;
        }

        @Override
        public void onSessionReady(TwitterSession session) {
            activity.dismissDialog();
        }

        @Override
        public void onComplete() {
            activity.showDialog();
            // The dialog shown above is left open for AccountUpdateCallback, each of whose
            // outcomes calls dismissDialog.
            Logger.getInstance().logFormatted("Added external account (type %d)", Integer.valueOf(Utils.Platform.TWITTER.toInt()));
            NavDrawerActivity.getUpdateAccountHelper(activity).update();
            // Newsletters are fetched with true as the first argument and an empty callback, so
            // the loaded list is not used here.
            NewsletterLoader.getInstance(activity).fetchNewsletters(true, new NewsletterLoader.NewsletterLoaderCallback() {
                @Override  public void onNewslettersLoaded(List<Newsletter> newsletters) {
                }
            });
        }

        @Override
        public void onPlatformLinked(Utils.Platform platform) {
            activity.showDialog();
            Logger.getInstance().logFormatted("Added external account (type %d)", Integer.valueOf(Utils.Platform.TWITTER.toInt()));
            NavDrawerActivity.getUpdateAccountHelper(activity).update();
            NewsletterLoader.getInstance(activity).fetchNewsletters(true, new NewsletterLoader.NewsletterLoaderCallback() {
                @Override public void onNewslettersLoaded(List<Newsletter> newsletters) {
                }
            });
        }
    }
}
