/*
 * Hosts LoginFragment in flLoginServices and handles its sign-in callbacks. After a sign-in, a
 * user without an account, with no saved reminder time and who joined within the last 300 seconds
 * is sent to AddAccountFragment; every other user goes to NavDrawerActivity. The static logout
 * sends the server logout request asynchronously, then, without waiting for the reply, clears
 * preference stores, feed and filter caches, home screen data, cookies and config. It also resets
 * dark mode and login helpers, then starts a fresh LoginActivity in a cleared task.
 */
package com.ralvavik.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.ConfigHelper;
import com.ralvavik.android.data.FeedSettingsManager;
import com.ralvavik.android.data.FiltersCacheStore;
import com.ralvavik.android.data.HomeScreenManager;
import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.data.UserPreferencesManager;
import com.ralvavik.android.fragments.AddAccountFragment;
import com.ralvavik.android.fragments.LoginFragment;
import com.ralvavik.android.helpers.RalvavikLoginHelper;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;
import com.ralvavik.android.services.FeedLoaderService;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends BaseActivity implements LoginFragment.LoginFragmentListener {

    /**
     * source may be null; the login screen is then started from the application instance, which is
     * why FLAG_ACTIVITY_NEW_TASK is set below.
     */
    public static void logout(Activity source) {
        // The callback only logs the outcome; local cleanup does not depend on it and proceeds
        // right after the request is sent.
        retrofit.Callback<ResultsContainer> callback = new retrofit.Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer result, Response rsp) {
                Logger.getInstance().log("Successfully logged out user");
            }

            @Override
            public void failure(RetrofitError e) {
                Logger.getInstance().logException(e);
                Logger.getInstance().log("Failed to logout user");
            }
        };

        // The request is issued before any local state below is cleared, so it carries the token
        // as it currently stands.
        InstapaperApiClient.getRalvavikService().logOut(User.getUserToken(), callback);

        // reset the preferences
        UserPreferencesManager.instance = null;
        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        preferencesManager.appPrefs.edit().clear().apply();
        preferencesManager.settingsPrefs.edit().clear().apply();
        PreferenceManager.getDefaultSharedPreferences(preferencesManager.context).edit()
                .remove(preferencesManager.context.getString(R.string.key_email_address)).apply();
        Logger.getInstance().log("Cleared preferences manager");

        FeedSettingsManager.getInstance(RalvavikApp.instance).prefs.edit().clear().commit();
        NewsletterLoader.getInstance(RalvavikApp.instance).clearCache();
        Logger.getInstance().log("Cleared SharedPreferences");

        // Each of the four feed types keeps its own preferences file, and each is cleared
        // separately.
        SharedPreferences friendsFeedPreferences = FeedLoaderService.getFeedPreferences(RalvavikApp.instance, Utils.FeedType.FRIENDS.name(), null, null);
        SharedPreferences friendsOfFriendsFeedPreferences = FeedLoaderService.getFeedPreferences(RalvavikApp.instance, Utils.FeedType.FRIENDS_OF_FRIENDS.name(), null, null);
        SharedPreferences missedFeedPreferences = FeedLoaderService.getFeedPreferences(RalvavikApp.instance, Utils.FeedType.MISSED.name(), null, null);
        SharedPreferences recentlyReadFeedPreferences = FeedLoaderService.getFeedPreferences(RalvavikApp.instance, Utils.FeedType.RECENTLY_READ.name(), null, null);

        friendsFeedPreferences.edit().clear().apply();
        friendsOfFriendsFeedPreferences.edit().clear().apply();
        missedFeedPreferences.edit().clear().apply();
        recentlyReadFeedPreferences.edit().clear().apply();

        // this'll wipe out everything
        PreferenceManager.getDefaultSharedPreferences(RalvavikApp.instance).edit().clear().apply();
        SafeParcelWriter.setDarkMode(false);
        RalvavikLoginHelper.logoutAll();

        HomeScreenManager.getInstance().clear();
        FiltersCacheStore.getInstance(RalvavikApp.instance).prefs.edit().clear().commit();

        int version = Build.VERSION.SDK_INT;

        // Passing null callbacks means the removals complete without notification; flush then
        // writes the cookie store to persistent storage.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.removeSessionCookies(null);
        cookieManager.flush();

        ConfigHelper.getInstance().getEditor().clear().commit();

        Logger.getInstance().log2(LogLevel.INFO, "Cleared config preferences manager");

        // and start the login screen
        Intent intent = new Intent(RalvavikApp.instance, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK makes the login screen the only activity in a new
        // task, so back cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // When called from an activity, that activity finishes and the switch uses a fade
        // animation.
        if (source != null) {
            source.startActivity(intent);
            source.finish();
            source.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        } else {
            RalvavikApp.instance.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.flLoginServices, new LoginFragment(), null);
        fragmentTransaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded to whichever fragment currently fills flLoginServices, either
        // LoginFragment or AddAccountFragment.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.flLoginServices);
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAnonymousSignedIn() {
        startActivity(new Intent(LoginActivity.this, NavDrawerActivity.class));
        finish();
    }

    @Override
    public void onSignedIn() {

        boolean addAccount = false;

        String memberSince = User.getMemberSince();
        // A stored value of 0, which is also the default, means no add-account reminder time has
        // been saved.
        Long addAccountReminderTime = PreferencesManager.getInstance().appPrefs
                .getLong("missingAccountReminderTimeDefaultsKey", 0L);

        // Both times are in seconds. For example, a member who joined 600 seconds ago exceeds 300
        // and is not prompted, while one who joined 120 seconds ago can be. A parsed time of 0
        // counts as unknown and also allows the prompt.
        Long currentTime = System.currentTimeMillis() / 1000;
        Long memberSinceTime = SafeParcelWriter.parseDateOrEpoch(memberSince).getTime() / 1000;

        // only new members (or those with an unknown join time) are prompted
        boolean memberForAWhile = memberSinceTime != 0L && (currentTime - memberSinceTime) > 300;

        // prompt adding an account
        if (!User.hasAccount() && addAccountReminderTime == 0L && !memberForAWhile) {
            addAccount = true;
        }

        // AddAccountFragment takes the place of LoginFragment in the same container.
        if (addAccount) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.flLoginServices, new AddAccountFragment(), null);
            fragmentTransaction.commit();

        } else {
            onAnonymousSignedIn();
        }
    }
}
