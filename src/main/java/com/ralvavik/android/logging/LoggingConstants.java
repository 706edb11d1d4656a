/*
 * Fixed message texts for log calls, grouped by feature: errors, shared-link fallbacks, rate
 * prompts, login, Twitter sign-in, push, web view, feed header and UI checks. Entries containing
 * %s are format strings and must be filled, for example through logFormatted or String.format,
 * before they are logged. The rest are logged as they are. The two UI-logic messages are built
 * when the class initializes, by appending another fragment's TAG. The fields are public, static
 * and not final, so any code can replace a text.
 */
package com.ralvavik.android.logging;

import com.ralvavik.android.fragments.SharedLinksRecyclerViewFragment;
import com.ralvavik.android.fragments.SwipingHomeFragment;

import unnamed.MessageBuilder;

public class LoggingConstants {

    public static String pushWhileLoggedOut = "Attempted to create push when user logged-out";
    /**
     * %s takes the unrecognized account type; for example "rss" gives "Cannot recognize external
     * account type rss".
     */
    public static String unrecognizedExternalAccountType = "Cannot recognize external account type %s";
    public static String invalidStoryUrlIdError = "Error updating a story as read: Invalid storyUrlId";
    /**
     * %s takes the screen the user navigated up from.
     */
    public static String upNavigationHomeMessage = "Up navigation from %s. Taking user Home.";
    public static String fallbackIllegalArgument = "Attempted to fallback but an illegal argument was used for the intent";

    //SHAREDLINK INFO
    public static String storyLinkNpeFallback = "Encountered NPE when getting a story's shared link, falling back";
    /**
     * The four shared-link messages each describe a different reason for falling back when a
     * story's link cannot be obtained.
     */
    public static String storyLinkRetryCancelled = "User cancelled network retry when getting story's shared link, falling back";
    public static String storyLinkNetworkFailure = "Encountered network failure when getting a story's shared link, falling back";
    public static String storyLinkMissingFallback = "Story shared link was missing from the story intent, falling back";

    //RATE APP
    public static String appiraterPresented = "Appirater - presented";
    /**
     * Presented, accepted, deferred and declined cover each outcome of the rate prompt.
     */
    public static String appiraterAccepted = "Appirater - accepted";
    public static String appiraterDeferred = "Appirater - deferred";
    public static String appiraterDeclined = "Appirater - declined";

    //LOGIN

    public static String accountsMerged = "Successfully merged accounts";
    public static String mergeAccountsCanceled = "Merge accounts canceled";
    /**
     * %s takes the auth kind being checked.
     */
    public static String ralvavikAuthUnauthorized = "Ralvavik %s auth check unsuccessful (unauthorized)";
    /**
     * %s takes the account being logged in.
     */
    public static String ralvavikLoginNullResponse = "Ralvavik login failed for account %s: null reponse";

    //TWITTER

    public static String twitterSignInSuccessful = "Twitter sign-in (twitterkit) successful";
    public static String twitterSignInUnsuccessful = "Twitter sign-in (twitterkit) unsuccessful";
    public static String twitterNullAuthToken = "Twitter returned a null auth token";
    public static String twitterSignInCanceled = "Twitter sign-in (twitterkit) canceled";
    public static String twitterAccountNeedsMerge = "Twitter sign-in: acct needs merge";
    public static String twitterSignInSuccess = "Twitter sign-in success";
    /**
     * %s takes the auth token text.
     */
    public static String twitterSignInAuthToken = "Twitter sign-in success (authtoken %s)";
    public static String twitterEmailPrompted = "Prompted for Twitter email";
    public static String twitterEmailRetrieved = "Twitter email retrieved";
    public static String noTwitterEmailToShare = "No Twitter email to share";
    public static String twitterEmailShareDeclined = "Declined to share Twitter email";
    public static String twitterEmailFailed = "Failed to get Twitter email";
    /**
     * %s takes the error text from the email request.
     */
    public static String twitterEmailError = "error getting twitter email: %s";
    /**
     * %s takes the email address returned by Twitter.
     */
    public static String twitterEmailFormat = "Email from Twitter: %s";
    /**
     * %s takes the error from sending the email to the API.
     */
    public static String twitterEmailSendError = "Error sending Twitter email to API: %s";

    //PUSH
    // no network
    public static String pushNoNetwork = "No network connection when loading push notifcation";

    //STORY WEBVIEW
    public static String storyWebViewNullLink = "Started StoryWebViewActivity with null shared link";

    //FEED HEADER
    public static String feedHeaderNoUserId = "No valid userid when loading feed header";

    //UI LOGIC
    public static String setScopeOnInvalidFragment = MessageBuilder.build("Attempted to apply scope on fragment other than ").append(SwipingHomeFragment.TAG).toString();
    /**
     * Built by string concatenation with the fragment's TAG, so the message names the only
     * fragment that accepts a filter.
     */
    public static String setFilterOnInvalidFragment = "Attempted to apply filter on a fragment other than " + SharedLinksRecyclerViewFragment.TAG;

}
