/*
 * Acts as a static store for the signed-in user, kept as individual keys in PreferencesManager's
 * appPrefs, together with a JSON copy of the last server AccountContainer. Server data arrives
 * through applyAccountContainer at login, or through refreshAccountInfo later. Both pass through
 * saveAccountContainer, which writes the JSON and then spreads account fields into separate keys.
 * The getters read those keys and fall back to defaults. isEmailAddressVerified, hasFeed and
 * hasFofFeed also start an asynchronous refresh when their key is missing, and still return a
 * default right away. Most methods need RalvavikApp.instance and PreferencesManager to be ready.
 */
package com.ralvavik.android.app;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralvavik.android.R;
import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.data.UserPreferencesManager;
import com.ralvavik.android.helpers.MutableReference;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.logging.LoggingConstants;
import com.ralvavik.android.models.Account;
import com.ralvavik.android.models.AccountContainer;
import com.ralvavik.android.models.AvailableScopeDescription;
import com.ralvavik.android.models.ExternalAccount;
import com.ralvavik.android.models.ExternalUser;
import com.ralvavik.android.net.InstapaperApiClient;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class User
{
    /**
     * Shared instance used to parse the cached container in getExternalUsers2;
     * saveAccountContainer builds its own Gson.
     */
    public static final Gson gson = new GsonBuilder().create();

    public static String getUserToken() {
        // Returns null when no token has been stored.
        String result = PreferencesManager.getInstance().appPrefs.getString("Ralvavik_UserToken", null);
        return result;
    }

    public static void setUserToken(String userToken) {
        PreferencesManager.getInstance().appPrefs.edit().putString("Ralvavik_UserToken", userToken).apply();
        Logger.getInstance().log2(LogLevel.INFO, "Set new user token");
        // Called after the token is written to prefs.
        SafeParcelWriter.setAnalyticsUser();
    }

    public static long getUserId() {
        // Returns 0 when no id has been stored.
        return PreferencesManager.getInstance().appPrefs.getLong("Ralvavik_UserId", 0);
    }

    public static void setUserId(long userId) {
        PreferencesManager.getInstance().appPrefs.edit().putLong("Ralvavik_UserId", userId).apply();

        // The id goes to Crashlytics as a decimal string, so 42 becomes "42".
        Crashlytics.setUserIdentifier(Long.toString(userId));
        Logger.getInstance().log2(LogLevel.INFO, "Set new user id to " + userId);
    }

    public static  String getSharedLinksUrl() {
        return PreferencesManager.getInstance().appPrefs.getString("Ralvavik_SharedLinksUrl", null);
    }

    public static void setSharedLinksUrl(String sharedLinksUrl) {
        PreferencesManager.getInstance().appPrefs.edit().putString("Ralvavik_SharedLinksUrl", sharedLinksUrl).apply();
        Logger.getInstance().log2(LogLevel.INFO, "Set new shared links url to " + sharedLinksUrl);
    }

    public static boolean isAnonymous() {
        return PreferencesManager.getInstance().appPrefs.getBoolean("Ralvavik_UserIsAnonymous", false);
    }

    public static void setUserAnonymous(boolean anonymous) {
        Logger.getInstance().log2(LogLevel.INFO, "Set new user " + (anonymous ? "is " : "is not ") + "anonymous");
        PreferencesManager.getInstance().appPrefs.edit().putBoolean("Ralvavik_UserIsAnonymous", anonymous).apply();
    }

    @Deprecated
    public static String getSortType() {
        return PreferencesManager.getInstance().appPrefs.getString("Ralvavik_SortType", null);
    }

    @Deprecated
    public static void setSortType(String sortType) {
        PreferencesManager.getInstance().appPrefs.edit().putString("Ralvavik_SortType", sortType).apply();
        Logger.getInstance().log2(LogLevel.INFO, "Set new sort type to " + sortType);
    }

    @Deprecated
    public static int getFilter() {
        return PreferencesManager.getInstance().appPrefs.getInt("Ralvavik_Filter", 0);

    }
    @Deprecated
    public static String getTime() {
        return PreferencesManager.getInstance().appPrefs.getString("Ralvavik_Time", null);
    }

    @Deprecated
    public static String getSelectedScopeTitle() {
        return PreferencesManager.getInstance().appPrefs.getString("Ralvavik_Selected_Scope", null);
    }

    /**
     * Requires a non-null argument. Only a selected scope updates the stored time and filter. An
     * empty or null duration leaves the previous time in place. A friend count of -1 is stored as
     * 0, so -1 gives 0 and 5 gives 5. The in-memory reference and the title are updated in every
     * case.
     */
    @Deprecated
    public static void setSelectedScope(AvailableScopeDescription scopeDescription) {
        if (scopeDescription.isSelected()) {
            if (scopeDescription.getDuration() != null && !scopeDescription.getDuration().isEmpty())
                PreferencesManager.getInstance().appPrefs.edit().putString("Ralvavik_Time", scopeDescription.getDuration()).apply();

            int friendCount = scopeDescription.getFriendCount() != -1 ? scopeDescription.getFriendCount() : 0;
            PreferencesManager.getInstance().appPrefs.edit().putInt("Ralvavik_Filter", friendCount).apply();
        }
        selectedScope.setValue(scopeDescription);
        PreferencesManager.getInstance().appPrefs.edit().putString("Ralvavik_Selected_Scope", scopeDescription.getTitle()).apply();
        Logger.getInstance().log2(LogLevel.INFO, "Set new scope to " + scopeDescription.getTitle() );
    }

    @Deprecated
    public static AvailableScopeDescription getSelectedScopeDescription() {
        // Kept only in memory: after a process restart this is null until setSelectedScope runs
        // again, even though the title is still stored.
        return selectedScope.value;
    }


    public static boolean isEmailAddressVerified() {
        // When the key is missing, a refresh starts and false is returned at once; a later call
        // sees the value written by saveAccountContainer.
        if (PreferencesManager.getInstance().appPrefs.contains("Ralvavik_EmailAddressVerified")) {
            return PreferencesManager.getInstance().appPrefs.getBoolean("Ralvavik_EmailAddressVerified", false);
        } else {
            Logger.getInstance().log2(LogLevel.INFO, "Refreshing account info since emailAddressVerified is missing");
            User.refreshAccountInfo();
        }

        return false;
    }


    public static boolean isProAccount() {
        // Type values of 50 or more count as pro. A missing key gives 0, and a null server type is
        // stored as 2 by saveAccountContainer, so both give false.
        return PreferencesManager.getInstance().appPrefs.getInt("Ralvavik_Account_Type", 0) >= 50;
    }

    public static boolean isPublicFeed() {
        // The preference key is a string resource looked up through RalvavikApp.instance.
        return PreferencesManager.getInstance().getSettingBoolean(RalvavikApp.instance.getString(R.string.key_pref_public_feed));
    }


    public static boolean hasFeed() {
        // Unlike email verification, a missing key yields true while the refresh runs.
        if (PreferencesManager.getInstance().appPrefs.contains("Ralvavik_UserHasFeed")) {
            return PreferencesManager.getInstance().appPrefs.getBoolean("Ralvavik_UserHasFeed", false);
        } else {
            Logger.getInstance().log2(LogLevel.INFO, "Refreshing account info since has_feed is missing");
            User.refreshAccountInfo();
        }

        return true;
    }

    public static boolean hasFofFeed() {
        // Follows the same optimistic default and refresh as hasFeed.
        if (PreferencesManager.getInstance().appPrefs.contains("Ralvavik_UserHasFofFeed")) {
            return PreferencesManager.getInstance().appPrefs.getBoolean("Ralvavik_UserHasFofFeed", false);
        } else {
            Logger.getInstance().log2(LogLevel.INFO, "Refreshing account info since has_fof_feed is missing");
            User.refreshAccountInfo();
        }

        return true;
    }

    static public boolean isActivePro() {
        // No refresh is started here; a missing key gives false.
        if (PreferencesManager.getInstance().appPrefs.contains("Ralvavik_UserIsActivePro")) {
            return PreferencesManager.getInstance().appPrefs.getBoolean("Ralvavik_UserIsActivePro", false);
        }

        return false;
    }

    public static String getActiveProSubscriptionUrl() {
        return PreferencesManager.getInstance().appPrefs.getString("Ralvavik_ActivePro", null);
    }


    public static String getMemberSince () {
        return PreferencesManager.getInstance().appPrefs.getString("Ralvavik_Member_Since", null);
    }

    public static int getMaxFriendCount () {
        return PreferencesManager.getInstance().appPrefs.getInt("Ralvavik_MaxFriendCount", 0);
    }

    public static void setMaxFriendCount (int maxFriendCount) {
        PreferencesManager.getInstance().appPrefs.edit().putInt("Ralvavik_MaxFriendCount", maxFriendCount).apply();
        Logger.getInstance().log2(LogLevel.INFO, "Set new max friend count to " + maxFriendCount);
    }

    static public String getTwitterName() {
        return PreferencesManager.getInstance().appPrefs.getString("Ralvavik_TwitterName", null);
    }

    static public void setTwitterLinked(boolean linked) {
        PreferencesManager.getInstance().appPrefs.edit().putBoolean("Ralvavik_TwitterLinked", linked).apply();
        Logger.getInstance().log2(LogLevel.INFO, "Set user as twitter linked");
    }

    static public boolean isTwitterLinked() {
        boolean mTwitterLinked = PreferencesManager.getInstance().appPrefs.getBoolean("Ralvavik_TwitterLinked", false);
        return mTwitterLinked;
    }

    static public void setFacebookLinked(boolean facebookLinked) {
        PreferencesManager.getInstance().appPrefs.edit().putBoolean("Ralvavik_FacebookLinked", facebookLinked).apply();
        Logger.getInstance().log2(LogLevel.INFO, "Set user as facebook linked");
    }

    static public boolean isFacebookLinked() {
        boolean mFacebookLinked = PreferencesManager.getInstance().appPrefs.getBoolean("Ralvavik_FacebookLinked", false);
        return mFacebookLinked;
    }

    static public long getFacebookUserId() {
        long mFacebookUserId = PreferencesManager.getInstance().appPrefs.getLong("Ralvavik_Facebook_Userid", 0);
        return mFacebookUserId;
    }

    static public String getFacebookToken() {
        return PreferencesManager.getInstance().appPrefs.getString("Ralvavik_Facebook_Token", null);
    }

    static public String getFacebookExpirationDate() {
        return PreferencesManager.getInstance().appPrefs.getString("Ralvavik_Facebook_Expiration_Date", null);
    }

    static public void setLinkedinLinked(boolean linkedinLinked) {
        PreferencesManager.getInstance().appPrefs.edit().putBoolean("Ralvavik_LinkedinLinked", linkedinLinked).apply();
    }

    static public boolean isLinkedinLinked() {
        boolean mLinkedinLinked = PreferencesManager.getInstance().appPrefs.getBoolean("Ralvavik_LinkedinLinked", false);
        return mLinkedinLinked;
    }

    static public boolean hasAccount() {
        // True when any one of the three platform flags is set.
        return isTwitterLinked() || isFacebookLinked() || isLinkedinLinked();
    }

    static public boolean hasNewsletter() {
        NewsletterLoader newsletterLoader = NewsletterLoader.getInstance(RalvavikApp.instance);
        // Both a refresh timestamp and at least one cached newsletter are needed; the cache is
        // read again on each call.
        return newsletterLoader.hasRefreshTimestamp() && newsletterLoader.readCachedNewsletters().size() > 0;
    }

    static public boolean hasEmailAddress() {
        // isNotEmpty is false both for a missing (null) setting and for an empty string.
        return StringUtils.isNotEmpty(PreferencesManager.getInstance().getSettingString(UIUtils.getString(R.string.key_email_address)));
    }

    public static List<ExternalUser> getExternalUsers2() {
        // The stored JSON is parsed again on each call. An empty list is returned when nothing is
        // stored or when parsing yields null.
        String accountContainer = PreferencesManager.getInstance().appPrefs.getString("AccountContainer", null);
        if (accountContainer != null) {
            AccountContainer container = gson.fromJson(accountContainer, AccountContainer.class);
            if (container != null) {
                return container.getResults().getAccount().getExternalUsers();
            }
        }

        return new ArrayList<>();
    }

    /**
     * Process-wide and starts as null; written only by setSelectedScope.
     */
    static public MutableReference<AvailableScopeDescription> selectedScope = new MutableReference<AvailableScopeDescription>(null);

    public static void applyAccountContainer(AccountContainer accountContainer)
    {
        // Requires a container whose results hold an account.
        Account account = accountContainer.getResults().getAccount();

        Context context = RalvavikApp.instance;
        // Per-user preferences must be set up for this user id before
        // UserPreferencesManager.getInstance() is used below.
        UserPreferencesManager.initialize(context, account.getUserid());

        // Apply server settings to the preferences manager so they can be used by the app.
        PreferencesManager.getInstance().applySettings(account.getSettings());

        // Send the email address to the preferences manager so it can be used immediately.
        if (account.getEmailAddress() != null) {
            PreferencesManager.getInstance().setSettingString(context.getString(R.string.key_email_address), account.getEmailAddress());
            Logger.getInstance().log2(LogLevel.INFO, "Set user email address");
        }

        // If this is the first login, set some preferences to defaults.
        UserPreferencesManager upm = UserPreferencesManager.getInstance();
        // A first login means neither email-prompt key exists yet. For a new user both are absent,
        // so this is true; both are written here, so the next login for that user gives false.
        boolean isFirstLogin = (!upm.contains(context.getString(R.string.key_current_email_prompt_count)) &&
                !upm.contains(context.getString(R.string.key_should_prompt_for_email)));

        if (isFirstLogin) {
            Logger.getInstance().log2(LogLevel.INFO, "Set user email prompt settings for userid " + account.getUserid());
            upm.putInt2(context.getString(R.string.key_current_email_prompt_count), 0);
            upm.putBoolean2(context.getString(R.string.key_should_prompt_for_email), true);

            PreferencesManager.getInstance().setMustSaveSettings(false);
        }

        // The id is written before the container is saved, so id-based state such as the
        // Crashlytics identifier is current while the rest of the account is stored.
        User.setUserId(account.getUserid());
        User.saveAccountContainer(accountContainer);
        User.setUserAnonymous(false);

        try {
            // Only the URI path is kept, dropping scheme, host and query. A malformed value is
            // logged, and the previously stored path stays.
            URI uri = new URI(accountContainer.getMeta().getSharedlinks());
            User.setSharedLinksUrl(uri.getPath());
        } catch (URISyntaxException e) {
            Logger.getInstance().logException(e);
        }
    }

    public static void saveAccountContainer(AccountContainer accountContainer)
    {
        PreferencesManager preferencesManager = PreferencesManager.getInstance();

        // The whole container is stored as JSON for getExternalUsers2; the steps after it copy
        // single fields into their own keys.
        String container = new GsonBuilder().create().toJson(accountContainer);
        preferencesManager.appPrefs.edit().putString("AccountContainer", container).apply();

        Account account = accountContainer.getResults().getAccount();

        // Update the has_feed flag.
        boolean hasFeed = account.hasFeed();
        preferencesManager.appPrefs.edit().putBoolean("Ralvavik_UserHasFeed", hasFeed).apply();

        // Update the has_fof_feed flag.
        boolean hasFofFeed = account.hasFofFeed();
        preferencesManager.appPrefs.edit().putBoolean("Ralvavik_UserHasFofFeed", hasFofFeed).apply();

        // Update the is_active_pro flag.
        boolean isProBool = account.isActivePro();
        preferencesManager.appPrefs.edit().putBoolean("Ralvavik_UserIsActivePro", isProBool).apply();

        // Update the active pro subscription url.
        String activeSubscriptionUrl = account.getActiveProSubscriptionUrl();
        preferencesManager.appPrefs.edit().putString("Ralvavik_ActivePro", activeSubscriptionUrl).apply();

        // All three flags are cleared first, so a platform no longer in the server's list ends up
        // unlinked. Only entries found in the loop set a flag back to true.
        setTwitterLinked(false);
        setFacebookLinked(false);
        setLinkedinLinked(false);

        for (ExternalUser externalUser: account.getExternalUsers()) {
            // Null entries in the list are skipped. If a platform appears twice, the later entry's
            // names overwrite the earlier ones.
            if (externalUser == null) {
                continue;
            }

            if (externalUser.fromTwitter()) {
                setTwitterLinked(true);
                Logger.getInstance().logCheckpoint("Set user Twitter name");

                String twitterUsername = externalUser.getUsername();
                preferencesManager.appPrefs.edit().putString("Ralvavik_TwitterUsername", twitterUsername).apply();

                String twitterName = externalUser.getPrettyUsername();
                preferencesManager.appPrefs.edit().putString("Ralvavik_TwitterName", twitterName).apply();
            } else if (externalUser.fromFacebook()) {
                setFacebookLinked(true);
                Logger.getInstance().logCheckpoint("Set user Facebook name");

                String fbName = externalUser.getPrettyUsername();
                preferencesManager.appPrefs.edit().putString("Ralvavik_FacebookName", fbName).apply();

                long externalUserid = externalUser.getExternalUserid();
                preferencesManager.appPrefs.edit().putLong("Ralvavik_Facebook_Userid", externalUserid).apply();
            } else if (externalUser.fromLinkedin()) {
                setLinkedinLinked(true);
                Logger.getInstance().logCheckpoint("Set user LinkedIn name");

                String linkedInName = externalUser.getPrettyUsername();
                preferencesManager.appPrefs.edit().putString("Ralvavik_LinkedinName", linkedInName).apply();
            }
        }

        // Only the first Facebook-type account supplies the token and expiration. With none
        // present, the values stored earlier are not cleared.
        for (ExternalAccount externalAccount : account.getExternalAccounts()) {
            // Store the token of the first Facebook account.
            if (externalAccount.getType() == Utils.Platform.FACEBOOK.toInt()) {

                String facebookToken = externalAccount.getToken();
                preferencesManager.appPrefs.edit().putString("Ralvavik_Facebook_Token", facebookToken).apply();

                // The expiration is stored as the date object's toString text, and
                // getFacebookExpirationDate returns that text.
                String facebookExpirationDate = externalAccount.getExpiresDate().toString();
                preferencesManager.appPrefs.edit().putString("Ralvavik_Facebook_Expiration_Date", facebookExpirationDate).apply();
                break;
            }
        }

        // Record the type of account user is.
        int accountTypeValue = (account.getType() != null) ? account.getType():2;
        // A null server type is stored as 2, which isProAccount treats as non-pro.
        preferencesManager.appPrefs.edit().putInt("Ralvavik_Account_Type", accountTypeValue).apply();
        Logger.getInstance().log2(LogLevel.INFO, String.format(Locale.US, "Set user account type value to %s", accountTypeValue));

        Boolean emailAddressVerified = account.getEmailAddressVerified();
        // A null verified value from the server is stored as false.
        preferencesManager.appPrefs.edit().putBoolean("Ralvavik_EmailAddressVerified", BooleanUtils.isTrue(emailAddressVerified)).apply();

        try {
            URI uri = new URI(accountContainer.getMeta().getSharedlinks());
            setSharedLinksUrl(uri.getPath());
        } catch (URISyntaxException e) {
            Logger.getInstance().logException(e);
        }

        String memberSinceText = account.getMemberSince();
        preferencesManager.appPrefs.edit().putString("Ralvavik_Member_Since", memberSinceText).apply();
    }

    /**
     * Runs only when SafeParcelWriter.isNetworkAvailable() is true; otherwise nothing happens, and
     * callers keep their fallback values until a later call. The fetch is asynchronous, so callers
     * return before any value is saved.
     */
    static public void refreshAccountInfo() {

        boolean isUserLoggedIn = SafeParcelWriter.isNetworkAvailable();
        if (isUserLoggedIn) {
            InstapaperApiClient.fetchAccount(new Callback<AccountContainer>() {
                @Override
                public void failure(RetrofitError retrofitError) {
                    // Errors that handleApiError reports as handled are not logged again; all
                    // others are sent to logException.
                    if (InstapaperApiClient.handleApiError(retrofitError, null, true) == true) {
                        // Handled by the API client.
                    } else {
                        Logger.getInstance().logException(retrofitError);
                    }
                }

                @Override
                public void success(AccountContainer container, Response response) {

                    // Saving the container writes the missing flag keys, so the getters that
                    // triggered this refresh read stored values afterwards.
                    User.saveAccountContainer(container);

                    if (container.getResults().getAccount().getEmailAddress() != null) {

                        String emailAddress = container.getResults().getAccount().getEmailAddress();

                        PreferencesManager.getInstance().setSettingString(UIUtils.getString(R.string.key_email_address), emailAddress);
                        Logger.getInstance().log2(LogLevel.INFO, "Set user email address");
                    }
                }
            });
        }
    }

    public static boolean isPlatformLinked(int accountType) {
        // The int is mapped through Platform.fromInt, and only Twitter and Facebook are checked.
        // Any other result logs a warning built from the raw int and returns false.
        switch(Utils.Platform.fromInt(accountType)) {
            case TWITTER:
                return isTwitterLinked();
            case FACEBOOK:
                return isFacebookLinked();
            default:
                Logger.getInstance().log2(LogLevel.WARN,
                        String.format(LoggingConstants.unrecognizedExternalAccountType, accountType));
                return false;
        }
    }

    public static boolean isPlatformLinked(Utils.Platform platform) {
        // Covers Twitter, Facebook and LinkedIn. Any other enum constant is logged as an exception
        // and gives false.
        switch(platform) {
            case TWITTER:
                return isTwitterLinked();
            case FACEBOOK:
                return isFacebookLinked();
            case LINKEDIN:
                return isLinkedinLinked();
            default:
                Logger.getInstance().logException(new UnsupportedOperationException(
                        platform.toString() + " accounts are not yet supported"));
                return false;
        }
    }

    /*
    Method builds a string indicating user's current linked status, 1 == linked, 0 == unlinked.
    Order corresponds to the Utils.Platform enum. E.g. "001" indicates user has not linked
    TWITTER or FACEBOOK, but has linked LINKEDIN
     */
    public static String getPlatformLinkStatus() {
        // One character is appended for each Platform constant, in values() order, so the string
        // is as long as the enum. With only Twitter linked, the Twitter position holds "1" and the
        // rest hold "0".
        String status = "";
        for (Utils.Platform platform : Utils.Platform.values()) {
            status = status + (isPlatformLinked(platform) ? "1" : "0");
        }
        return status;
    }

}
