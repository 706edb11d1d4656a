/*
 * Collects static helpers and enums used across the app: turning a failed Retrofit call into a
 * message for the user, merging fresh items into list adapters without dropping the existing ones,
 * checking and taking apart URLs, checking device features and permissions, and installing a TLS
 * provider. The enums map platforms, sort orders and feed kinds to numeric codes, labels and
 * resource titles. Some helpers read the global application instance or the Logger singleton, so
 * they expect the application object to exist before they run. The URL helpers build on each
 * other: toApiPath calls getUriPath, and getRequestHeaders calls isOwnHostUrl.
 */
package com.ralvavik.android.helpers;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.widget.ArrayAdapter;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.ralvavik.android.R;
import com.ralvavik.android.adapters.SharedLinksRecyclerViewAdapter;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.SecondDegreeStatus;
import com.ralvavik.android.models.SharedLink;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class Utils {
	/**
	 * LogCat tag
	 */
	public static final String TAG = Utils.class.getSimpleName();

	/**
	 * Returns the meta.error_message string from the JSON error body when it is there. Every other
	 * outcome falls through to the generic server-error string: no response, no body, a body that
	 * is not JSON, no meta, or no message. The body is cast to TypedByteArray, so it must be that
	 * type.
	 */
	public static String getErrorMessage(RetrofitError error) {
		Logger.getInstance();
		TypedByteArray byteArray = error.getResponse() != null
				? (TypedByteArray) error.getResponse().getBody() : null;

		if (byteArray != null) {
			// Decodes the bytes with the platform default charset.
			String response = new String(byteArray.getBytes());

			try {
				JSONObject responseObj = new JSONObject(response);

				// A body with no meta object is neither returned nor logged; only a meta that
				// lacks error_message gets logged.
				if (responseObj.has("meta")) {
					JSONObject metaObj = responseObj.getJSONObject("meta");

					if (metaObj.has("error_message")) {
						return metaObj.getString("error_message");
					} else {
						Logger.getInstance().log2(LogLevel.ERROR, String.format(
								"Error message missing from Linkreader server response: %s", response));
					}
				}
			} catch (JSONException e) {
				// Malformed JSON is logged and still ends in the fallback message.
				Logger.getInstance().logException(e);
			}
		}

		return UIUtils.getString(R.string.toast_server_error);
	}

	public static String getBasicAuthHeader() {
		final String userNameColonPassword = ":";
		final byte[] bytes = userNameColonPassword.getBytes();
		// NO_WRAP keeps the encoded value on one line, because a trailing newline would break the
		// header value.
		return "Basic " + Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/**
	 * Method to update an ArrayAdapter while preserving items
	 */
	@Deprecated
	public static <T> void updateAdapter(ArrayAdapter<T> mAdapter,
			Collection<T> items) {
		// Each incoming item that equals one already in the adapter replaces it at the same
		// position. The rest are gathered and appended in one addAll, so the existing order is
		// kept. Matching is a linear equals scan, so the cost grows with incoming items times
		// adapter size.
		ArrayList<T> itemsToAdd = new ArrayList<T>();

		for (T item : items) {
			boolean itemFound = false;
			int itemPosition = -1;

			for (int i = 0; i < mAdapter.getCount(); i++) {
				// Items already in the adapter must be non-null, since equals is called on them.
				if (mAdapter.getItem(i).equals(item)) {
					itemFound = true;
					itemPosition = i;
					break;
				}
			}

			if (!itemFound) {
				itemsToAdd.add(item);
			} else {
				// Removing and then inserting puts the new instance in the old slot, so updated
				// fields show while the position stays the same.
				mAdapter.remove(mAdapter.getItem(itemPosition));
				mAdapter.insert(item, itemPosition);
			}
		}

		mAdapter.addAll(itemsToAdd);
	}

	/**
	 * Method to update a SharedLinksRecyclerViewAdapter while preserving items
	 * TODO Update to use diff util
	 */
	public static void updateSharedLinks(SharedLinksRecyclerViewAdapter mAdapter,
										 Collection<SharedLink> sharedLinks) {
		// Works directly on the adapter's sharedLinks list. Matched links are replaced in place
		// with a change notice for that position. Unmatched links are appended together under a
		// single range-insert notice.
		ArrayList<SharedLink> itemsToAdd = new ArrayList<>();

		for (SharedLink item : sharedLinks) {
			boolean itemFound = false;
			int itemPosition = -1;

			for (int i = 0; i < mAdapter.sharedLinks.size(); i++) {
				if (mAdapter.getSharedLink(i).equals(item)) {
					itemFound = true;
					itemPosition = i;
					break;
				}
			}

			if (!itemFound) {
				itemsToAdd.add(item);
			} else {
				SharedLink sharedLinkToRemove = mAdapter.getSharedLink(itemPosition);
				int removePosition = mAdapter.sharedLinks.indexOf(sharedLinkToRemove);

				mAdapter.sharedLinks.remove(sharedLinkToRemove);
				mAdapter.sharedLinks.add(removePosition, item);

				mAdapter.notifyItemChanged(removePosition);
			}
		}

		// The size is taken before appending so the insert notice starts at the first new slot.
		// For example, 5 existing links and 2 new ones notify positions 5 and 6; no new links
		// gives a range of 0.
		int size = mAdapter.sharedLinks.size();

		mAdapter.sharedLinks.addAll(itemsToAdd);

		mAdapter.notifyItemRangeInserted(size, itemsToAdd.size());
	}

	/**
	 * Keeps the first entry for each external user id and drops later ones, preserving input
	 * order. For example, ids 7, 3, 7, 9 give entries for 7, 3 and 9. Calling contains on a list
	 * makes this quadratic in input size.
	 */
	public static List<SecondDegreeStatus> removeDuplicateUsers(List<SecondDegreeStatus> status) {
		List<SecondDegreeStatus> newUserList = new ArrayList<SecondDegreeStatus>();
		List<Long> userIdList = new ArrayList<Long>();

		for (SecondDegreeStatus user : status) {
			if (!userIdList.contains(user.getExternalUserid())) {
				newUserList.add(user);
				userIdList.add(user.getExternalUserid());
			}
		}

		return newUserList;
	}

	public static boolean isValidEmail(String email) {
		// Null or empty input returns false before the pattern runs; matches requires the whole
		// string to be an address.
		return !TextUtils.isEmpty(email)
				&& Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Pairs each social platform with a numeric code and a display label.
	 */
	public static enum Platform {
		TWITTER(1, "Twitter"),
		FACEBOOK(2, "Facebook"),
		LINKEDIN(3, "LinkedIn");

		/**
		 * This is set once when the enum class loads. values() works here because enum constants
		 * are created before the other static fields.
		 */
		private static final int platformCount = values().length;
		private int value;
		private String label;

		private Platform(int value, String label) {
			this.value = value;
			this.label = label;
		}

		public final int toInt() {
			return value;
		}

		public static int count() {
			return platformCount;
		}

		/**
		 * Any code other than 1, 2 or 3, such as 0, gives null, so callers must check.
		 */
		public static Platform fromInt(int i) {
			switch (i) {
				case 1:
					return TWITTER;
				case 2:
					return FACEBOOK;
				case 3:
					return LINKEDIN;
			}

			return null;
		}

		/**
		 * Returns the display label, so it differs from name().
		 */
		@Override
		public final String toString() {
			return this.label;
		}

		/**
		 * @return The ShareOption option corresponding to this Platform.
		 */
		public final ShareOptionsHelper.ShareOption getShareOption() {
			// Maps each platform to the share option of the same name.
			switch (this) {
				case TWITTER:
					return ShareOptionsHelper.ShareOption.TWITTER;
				case FACEBOOK:
					return ShareOptionsHelper.ShareOption.FACEBOOK;
				case LINKEDIN:
					return ShareOptionsHelper.ShareOption.LINKEDIN;
			}

			return null;
		}
	}

	/**
	 * Display names for external services, returned by toString.
	 */
	public static enum ExternalPlatforms {
		POCKET("Pocket"), INSTAPAPER("Instapaper"), BUFFER("Buffer");

		private String displayName;

		ExternalPlatforms(String displayName) {
			this.displayName = displayName;
		}

		@Override
		public final String toString() {
			return this.displayName;
		}
	}

	/**
	 * Each title is looked up from resources once, when the enum class first loads. So it reflects
	 * the locale in effect then, and UIUtils must be able to resolve strings at that moment.
	 */
	public static enum SortType {
		FRIENDS("friends", R.string.sort_friends_title), TIME("time",
				R.string.sort_time_title);

		private String key;
		private String title;

		SortType(String key, int titleId) {
			this.key = key;
			this.title = UIUtils.getString(titleId);
		}

		@Override
		public final String toString() {
			return this.key;
		}

		public final String getTitle() { return this.title; }
	}

	/**
	 * Describes each feed by whether filters apply, its title resource, and whether it shows
	 * videos. Only FRIENDS turns filters on, and only the two video feeds set showsVideos.
	 */
	public static enum FeedType {
		FRIENDS(true, R.string.news_from_your_friends_title, false), FRIENDS_OF_FRIENDS(
				false, R.string.news_from_friends_of_friends_title, false), MISSED(
				false, R.string.news_you_may_have_missed_title, false), RECENTLY_READ(
				false, R.string.recently_read_stories_title, false), CUSTOM_FEEDS(
				false, R.string.favorite_title, false), USER(false,
				R.string.favorite_title, false), DISCOVER(false,
				R.string.discover_feeds_title, false), SEARCH(false,
				R.string.search_title, false), SUGGESTIONS(false,
				R.string.story_suggestions_title, false), BON(false,
				R.string.bon_title, false), FRIENDS_VIDEOS(false,
				R.string.videos_your_friends, true), BON_VIDEOS(false,
				R.string.bon_videos_title, true);

		private boolean filtersEnabled;
		private int titleResId;
		private boolean showsVideos;

		private FeedType(boolean filtersEnabled, Integer titleResId,
				boolean showsVideos) {
			this.filtersEnabled = filtersEnabled;
			this.titleResId = titleResId;
			this.showsVideos = showsVideos;
		}

		public final boolean usesFilters() {
			return this.filtersEnabled;
		}

		/**
		 * Matches the exact constant name, case-sensitive. A null or unknown string ends in a
		 * logged EnumConstantNotPresentException and a null return.
		 */
		public static FeedType fromString(String s) {
			for (FeedType type : FeedType.values()) {
				if (StringUtils.equals(s, type.name())) {
					return type;
				}
			}
			Logger.getInstance().logException(
					new EnumConstantNotPresentException(FeedType.class,
							"Feed type does not exist for " + s));
			return null;
		}

		/**
		 * Only FRIENDS and CUSTOM_FEEDS store a limit: FRIENDS through User, CUSTOM_FEEDS in
		 * preferences under a resource key. Other types ignore the call.
		 */
		public final void setMaxFriendCount(int count) {
            switch(this) {
                case FRIENDS:
                    User.setMaxFriendCount(count);
                    break;
                case CUSTOM_FEEDS:
                    PreferencesManager.getInstance().setPrefInt(UIUtils.getString(R.string.key_max_friends_custom_feeds), count);
                    break;
                default:
                    break;
            }
        }

		/**
		 * Reads back from the same stores that setMaxFriendCount writes. Other types log a warning
		 * and return 0.
		 */
		public final int getMaxFriendCount() {
			switch (this) {
				case FRIENDS:
					return User.getMaxFriendCount();
				case CUSTOM_FEEDS:
					return PreferencesManager.getInstance().getPrefInt(UIUtils.getString(R.string.key_max_friends_custom_feeds));
				default:
					Logger.getInstance();
					Logger.getInstance().log2(LogLevel.WARN, "Max friend count does not exist for "
							+ this.toString());
					return 0;
			}
		}

		public final String getLogString() {
			// FeedType keeps the default toString, so this lowercases the constant name; for
			// example, FRIENDS_OF_FRIENDS becomes friends_of_friends.
			return this.toString().toLowerCase();
		}

		public final String getTitle() {
			// Unlike SortType, the title is looked up again on each call.
			return UIUtils.getString(this.titleResId);
		}

		/**
		 * USER gets the "feed" wording and every other type gets the "customfeed" wording. The two
		 * flags then pick one of four fixed checkpoint strings.
		 */
		public final String getFeedAlertsCheckpoint(boolean enabled,
				boolean isFavorite) {
			switch (this) {
                case USER:
                    if (enabled) {
                        return isFavorite ? "Enabled mobile alerts for a feed (favorite options)"
                                : "Enabled mobile alerts for a feed";
                    } else {
                        return isFavorite ? "Disabled mobile alerts for a feed (favorite options)"
                                : "Disabled mobile alerts for a feed";
                    }
                default:
                    if (enabled) {
                        return isFavorite ? "Enabled mobile alerts for a customfeed (favorite options)"
                                : "Enabled mobile alerts for a customfeed";
                    } else {
                        return isFavorite ? "Disabled mobile alerts for a customfeed (favorite options)"
                                : "Disabled mobile alerts for a customfeed";
                    }
			}
		}

		public final boolean hasVideos() {
			return showsVideos;
		}
	}

	public static enum UserFeedType {
		USERFRIENDS, FEATURED;

		/**
		 * Returns the constant name as a plain string.
		 */
		public static String getDefaultUserFeedType() {
			return USERFRIENDS.name();
		}
	}

	public static boolean isIntentResolvable(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		// MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, the ones
		// an implicit startActivity can reach. The result is true when at least one matches.
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		return resolveInfos.size() > 0;
	}

	public static boolean isAtLeastMarshmallow() {
		// Marshmallow is API level 23, where runtime permissions begin.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean isTwitterAppInstalled() {
		boolean twitterInstalled = false;

		// If the package lookup throws NameNotFoundException, the result stays false. Otherwise
		// the result is whether the package info's string form differs from the bare package name.
		PackageManager pm = RalvavikApp.instance.getPackageManager();

		try {
			PackageInfo twitterPkgInfo = pm.getPackageInfo("com.twitter.android", 0);

			twitterInstalled = !StringUtils.equals(twitterPkgInfo.toString(),
					"com.twitter.android");
		} catch (PackageManager.NameNotFoundException e) {
			// Twitter app not installed
		}

		return twitterInstalled;
	}

	public static String extractUrl(String input) {
		Matcher matcher = Pattern.compile("([Hh][tT][tT][pP][sS]?:\\/\\/[^ ,'\">\\]\\)]*[^\\. ,'\">\\]\\)])").matcher(input);
		if (matcher.find()) {
			return matcher.group(1);
		}
		return null;
	}

	/**
	 * True only for a non-empty URL that parses and whose host equals the app's own host exactly.
	 * A parse failure is logged and gives false. Relative URLs have no host, so they give false
	 * too.
	 */
	public static boolean isOwnHostUrl(String summaryUrl) {
		boolean result = false;
		if (!StringUtils.isEmpty(summaryUrl)) {
			URI summaryUri = null;
			try {
				summaryUri = new URI(summaryUrl);
			} catch (URISyntaxException e) {
				Logger.getInstance().logException(e);
			}

			if (summaryUri != null && StringUtils.equals(summaryUri.getHost(), "linkreader.example")) {
				result = true;
			}
		}
		return result;
	}

	public static String getUriPath(String storyUrl) {
		String result = storyUrl;
		try {
			URI uri = new URI(result);
			result = uri.getPath();
		} catch (URISyntaxException e) {
			Logger.getInstance().logException(e);
		}
		return result;
	}

	/** The path of a full URL without its leading slash, as the "/{Path}" endpoints take it */
	public static String toApiPath(String url) {
		return StringUtils.removeStart(getUriPath(url), "/");
	}

	public static boolean isValidUrl(String url) {
		// The whole string must match the platform's WEB_URL pattern; null returns false.
		return url != null && Patterns.WEB_URL.matcher(url).matches();
	}

	public static boolean hasContactsPermission() {
		// Checks against the application context, so no activity is needed.
		return ContextCompat.checkSelfPermission(RalvavikApp.instance, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
	}

	public static Map<String, String> getRequestHeaders(String url) {
		// For any other host the map is empty but still mutable, so callers can add headers either
		// way.
		Map<String, String> headers = new HashMap<>();

		// only requests to our own host get the requested-with header
		if (isOwnHostUrl(url)) {
			headers.put("X-Requested-With", AppInfo.getInstance().getRequestedWith());
		}

		return headers;
	}

	public static String getUserSharedLinksTitle(long userId) {
		// Fills the pattern with the base URL first and the user id second.
		return String.format(UIUtils.getString(R.string.user_sharedlinks_pattern),
				Constants.baseUrl, userId);
	}

	/**
	 * Updates the security provider through Google Play services, then builds a TLSv1.2 context
	 * and engine. Each listed failure is only logged, so the app carries on with whatever provider
	 * it has.
	 */
	public static void installSslProvider() {
        try {
            ProviderInstaller.installIfNeeded(RalvavikApp.instance);

			final SSLContext instance = SSLContext.getInstance("TLSv1.2");
			// Passing null for all three uses the default key managers, trust managers and random
			// source.
			instance.init(null, null, null);
			instance.createSSLEngine();

        } catch (GooglePlayServicesRepairableException e) {
            Logger.getInstance().logException(e);
        } catch (GooglePlayServicesNotAvailableException e) {
            Logger.getInstance().logException(e);
        } catch (KeyManagementException e) {
			Logger.getInstance().logException(e);
		} catch (NoSuchAlgorithmException e) {
			Logger.getInstance().logException(e);
		}
	}
}
