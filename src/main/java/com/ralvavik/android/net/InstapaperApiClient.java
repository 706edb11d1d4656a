package com.ralvavik.android.net;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.LoginActivity;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.AccountContainer;
import com.ralvavik.android.models.Contact;
import com.ralvavik.android.models.EmailAddress;
import com.ralvavik.android.models.FriendUser;
import com.ralvavik.android.models.ImportedContacts;
import com.ralvavik.android.models.ProblemReport;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.SharedLinksContainer;
import com.ralvavik.android.net.oauth.RetrofitHttpOAuthConsumer;
import com.ralvavik.android.net.oauth.SigningOkClient;
import com.ralvavik.android.net.service.BufferService;
import com.ralvavik.android.net.service.InstapaperService;
import com.ralvavik.android.net.service.PocketService;
import com.ralvavik.android.net.service.RalvavikApiService;
import com.squareup.okhttp.OkHttpClient;

import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.List;

import retrofit.Callback;
import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

/**
 * The app's client for its own backend and for the read-later services (Pocket, Instapaper,
 * Buffer). Each service is a Retrofit interface over okhttp. Its base URL is a setting in the
 * app's default SharedPreferences, read on every request and defaulting to the production URL in
 * a string resource, so a run or a test can point it at a server on this machine. The wrappers
 * send the signed-in user's token.
 */
public class InstapaperApiClient {

    // Setting keys of the base URLs
    public static final String KEY_API_BASE_URL = "api_base_url";
    public static final String KEY_POCKET_BASE_URL = "pocket_base_url";
    public static final String KEY_INSTAPAPER_BASE_URL = "instapaper_base_url";
    public static final String KEY_BUFFER_BASE_URL = "buffer_base_url";

    private static final String INSTAPAPER_CONSUMER_KEY = "YOUR_INSTAPAPER_CONSUMER_KEY";
    private static final String INSTAPAPER_CONSUMER_SECRET = "YOUR_INSTAPAPER_CONSUMER_SECRET";

    private static RalvavikApiService ralvavikService;
    private static PocketService pocketService;
    private static InstapaperService instapaperService;
    private static BufferService bufferService;
    private static final RetrofitHttpOAuthConsumer instapaperConsumer =
            new RetrofitHttpOAuthConsumer(INSTAPAPER_CONSUMER_KEY, INSTAPAPER_CONSUMER_SECRET);

    /** The settings file of the base URLs: its own, so that logging out keeps them. */
    public static final String ENDPOINT_PREFS = "endpoints";

    /**
     * A service's base URL: the setting under key, or the string resource while it is unset.
     */
    public static String getBaseUrl(String key, int defaultUrl) {
        Context context = RalvavikApp.instance;
        return context.getSharedPreferences(ENDPOINT_PREFS, Context.MODE_PRIVATE).getString(key, context.getString(defaultUrl));
    }

    private static RestAdapter.Builder builder(final String key, final int defaultUrl) {
        return new RestAdapter.Builder()
                .setEndpoint(new Endpoint() {
                    @Override
                    public String getUrl() {
                        return getBaseUrl(key, defaultUrl);
                    }

                    @Override
                    public String getName() {
                        return key;
                    }
                })
                .setErrorHandler(new RalvavikErrorHandler())
                .setLog(Logger.getInstance())
                .setLogLevel(RestAdapter.LogLevel.BASIC);
    }

    /**
     * okhttp limited to TLSv1.2. Without the factory the platform default is used.
     */
    private static OkClient tlsClient() {
        OkHttpClient client = new OkHttpClient();
        try {
            client.setSslSocketFactory(new TLSSocketFactory());
        } catch (GeneralSecurityException e) {
            Logger.getInstance().logException(e);
        }
        return new OkClient(client) {
            // okhttp refuses a PUT or POST without a body: the API's bodiless PUTs send an empty one
            @Override
            public Response execute(retrofit.client.Request request) throws java.io.IOException {
                boolean bodiless = request.getBody() == null && com.squareup.okhttp.internal.http.HttpMethod.requiresRequestBody(request.getMethod());
                return super.execute(bodiless ? new retrofit.client.Request(request.getMethod(), request.getUrl(), request.getHeaders(),
                        new retrofit.mime.TypedByteArray("application/json", new byte[0])) : request);
            }
        };
    }

    public static synchronized RalvavikApiService getRalvavikService() {
        if (ralvavikService == null) {
            ralvavikService = builder(KEY_API_BASE_URL, R.string.api_base_url)
                    .setClient(tlsClient())
                    .build().create(RalvavikApiService.class);
        }
        return ralvavikService;
    }

    public static synchronized PocketService getPocketService() {
        if (pocketService == null) {
            pocketService = builder(KEY_POCKET_BASE_URL, R.string.pocket_base_url)
                    .setClient(tlsClient())
                    .build().create(PocketService.class);
        }
        return pocketService;
    }

    /**
     * Requests are signed with the Instapaper token and secret saved at sign-in; before that,
     * with the consumer key alone.
     */
    public static synchronized InstapaperService getInstapaperService() {
        PreferencesManager preferences = PreferencesManager.getInstance();
        instapaperConsumer.setTokenWithSecret(
                preferences.getSettingString(UIUtils.getString(R.string.key_pref_instapaper_accesstoken)),
                preferences.getSettingString(UIUtils.getString(R.string.key_pref_instapaper_access_secret)));
        if (instapaperService == null) {
            instapaperService = builder(KEY_INSTAPAPER_BASE_URL, R.string.instapaper_base_url)
                    .setClient(new SigningOkClient(instapaperConsumer))
                    .setConverter(new InstapaperConverter())
                    .build().create(InstapaperService.class);
        }
        return instapaperService;
    }

    /**
     * Not logged: the access token travels in the URL.
     */
    public static synchronized BufferService getBufferService() {
        if (bufferService == null) {
            bufferService = builder(KEY_BUFFER_BASE_URL, R.string.buffer_base_url)
                    .setClient(tlsClient())
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .build().create(BufferService.class);
        }
        return bufferService;
    }

    /**
     * Instapaper answers the token exchange in form-encoded text and everything else in JSON.
     */
    private static final class InstapaperConverter extends GsonConverter {
        InstapaperConverter() {
            super(new Gson());
        }

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            return type == String.class ? new StringConverter().fromBody(body, type) : super.fromBody(body, type);
        }
    }

    /**
     * Instapaper counts as signed in while its token and secret are saved.
     */
    public static boolean isInstapaperLoggedIn() {
        PreferencesManager preferences = PreferencesManager.getInstance();
        return preferences.hasNonEmptySetting(UIUtils.getString(R.string.key_pref_instapaper_accesstoken))
                && preferences.hasNonEmptySetting(UIUtils.getString(R.string.key_pref_instapaper_access_secret));
    }

    /**
     * Deals with the failures that every caller treats alike and tells whether it did: an
     * unknown host (IgnoredError) is dropped, a refused user token (401) signs the user out, and
     * with showDialog and a Context a timeout, a lost connection or server maintenance (503) gets
     * its dialog. Anything else returns false and is left to the caller.
     */
    public static boolean handleApiError(Exception error, Object context, boolean showDialog) {
        Throwable cause = error instanceof RetrofitError ? error.getCause() : error;
        if (cause instanceof IgnoredError) {
            Logger.getInstance().log2(LogLevel.INFO, "Ignored API error: " + cause.getMessage());
            return true;
        }
        if (!(error instanceof RetrofitError)) {
            return false;
        }
        RetrofitError retrofitError = (RetrofitError) error;
        Response response = retrofitError.getResponse();
        if (response != null && response.getStatus() == 401 && User.getUserToken() != null) {
            Logger.getInstance().log2(LogLevel.WARN, "User token refused, signing out");
            LoginActivity.logout(context instanceof Activity ? (Activity) context : null);
            return true;
        }
        if (!showDialog || !(context instanceof Context)) {
            return false;
        }
        if (response != null && response.getStatus() == 503) {
            UIUtils.showServerMaintenanceDialog((Context) context);
            return true;
        }
        // SocketTimeoutException is an InterruptedIOException
        if (cause instanceof InterruptedIOException) {
            UIUtils.showTimeoutDialog((Context) context, null);
            return true;
        }
        if (retrofitError.getKind() == RetrofitError.Kind.NETWORK || cause instanceof ConnectException) {
            UIUtils.showNoNetworkDialog((Context) context, null);
            return true;
        }
        return false;
    }

    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    ///*          Backend calls with the user's token                 */////////
    //////////////////////////////////////////////////////////////////////////

    public static void fetchConfig(Callback<ResultsContainer> callback) {
        getRalvavikService().getConfig(User.getUserToken(), callback);
    }

    public static void fetchAccount(Callback<AccountContainer> callback) {
        getRalvavikService().getAccount(User.getUserToken(), callback);
    }

    public static void fetchFeaturedUserList(Callback<ResultsContainer> callback) {
        getRalvavikService().getFeaturedUserList(callback);
    }

    public static void fetchFeedAlerts(Callback<ResultsContainer> callback) {
        getRalvavikService().getFeedAlerts(User.getUserToken(), callback);
    }

    public static void fetchFavoritedFeeds(Callback<ResultsContainer> callback) {
        getRalvavikService().getFavoritedFeeds(User.getUserToken(), callback);
    }

    /**
     * Blocking; sharedLinkUrl is the relative path the account gives, without a leading slash.
     */
    public static SharedLinksContainer fetchSharedLinks(String sharedLinkUrl, int offset, int count, String sort,
                                                        String when, int filter, String requestId) {
        return getRalvavikService().getSharedLinks(sharedLinkUrl, User.getUserToken(), offset, count, sort, when,
                filter, requestId);
    }

    /**
     * Blocking; storyUrlIds are joined with commas.
     */
    public static ResultsContainer fetchStories(String storyUrlIds) {
        return getRalvavikService().getStories(storyUrlIds, User.getUserToken());
    }

    public static void fetchShareText(long storyUrlId, Callback<ResultsContainer> callback) {
        getRalvavikService().getShareText(storyUrlId, User.getUserToken(), callback);
    }

    /**
     * Share text of a user's feed, or of one of their custom feeds when path is given.
     */
    public static void fetchShareText(long feedOwnerId, String path, Callback<ResultsContainer> callback) {
        if (path == null || path.isEmpty()) {
            getRalvavikService().getUserFeedShareText(User.getUserToken(), feedOwnerId, callback);
        } else {
            getRalvavikService().getCustomFeedShareText(User.getUserToken(), feedOwnerId, path, callback);
        }
    }

    public static void unsubscribeFromFeed(String subscriptionPath, Callback<ResultsContainer> callback) {
        getRalvavikService().removeSubscription(User.getUserToken(), subscriptionPath, callback);
    }

    /**
     * verified is true for an address taken from a sign-in service, false for one the user typed.
     */
    public static void changeEmailAddress2(String email, boolean verified, Callback<ResultsContainer> callback) {
        getRalvavikService().changeEmailAddress(User.getUserToken(), new EmailAddress(email, verified), callback);
    }

    public static void uploadImportedContacts(String userToken, List<Contact> contacts,
                                              Callback<ResultsContainer> callback) {
        getRalvavikService().postImportedContacts(userToken, new ImportedContacts().setImportedContacts(contacts),
                callback);
    }

    /**
     * newsletterId may be null for invitations that add to no newsletter.
     */
    public static void sendInvitations(List<Contact> contacts, Long newsletterId, boolean bulkAdd,
                                       Callback<ResultsContainer> callback) {
        ImportedContacts invitations = new ImportedContacts().setContactsToInvite(contacts).setBulkAdd(bulkAdd);
        if (newsletterId != null) {
            invitations.setNewsletterId(newsletterId);
        }
        getRalvavikService().sendInvitations(User.getUserToken(), invitations, callback);
    }

    public static void sendProblemReport(String url, ProblemReport report, Callback<ResultsContainer> callback) {
        getRalvavikService().postProblemReport(url, report, User.getUserToken(), callback);
    }

    public static void followFriend2(Long userId, String userToken, Long friendId, Callback<ResultsContainer> callback) {
        getRalvavikService().followFriend(userToken, userId, new FriendUser(friendId), callback);
    }
}
