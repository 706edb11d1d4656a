package com.google.android.gms.common.internal.safeparcel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralvavik.android.R;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.FiltersCacheStore;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.data.UserPreferencesManager;
import com.ralvavik.android.fragments.EmailDialogFragment;
import com.ralvavik.android.helpers.AnimationHelper;
import com.ralvavik.android.helpers.EmailPromptHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.logging.LoggingConstants;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;
import com.ralvavik.android.net.service.BufferService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The app's own static helpers, kept under the name its callers use: connectivity, dialogs, links,
 * dates, staleness, animations, the inbox badge, the email prompt, the rating prompt and the
 * start-up steps.
 */
public class SafeParcelWriter {

    /** Package of the browser that opens custom tabs; null until one has been found. */
    public static String customTabsPackage;

    /** A feed or cache refreshed longer ago than this many hours is stale. */
    public static final int STALE_HOURS = 1;
    /** The email prompt is shown at most this many times ... */
    public static final int EMAIL_PROMPT_MAX = 3;
    /** ... and again only once this many days have passed since the last time. */
    public static final int EMAIL_PROMPT_DAYS = 7;

    /** Server date forms, tried in order; all are read as UTC unless they carry a zone. */
    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /**
     * Holds the preferences that keep the inbox badge count.
     */
    public static final class BadgeStore {
        public static final String COUNT_KEY = "Ralvavik_UserMessageCount";
        public final SharedPreferences preferences;

        BadgeStore(SharedPreferences preferences) {
            this.preferences = preferences;
        }
    }

    // Connectivity

    /**
     * True while the device has a connected network.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) RalvavikApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    // Start-up

    /**
     * Runs when the app starts and when it comes back on a new day: the stored feed filters name
     * days by date, so they go back to the defaults.
     */
    public static void resetFiltersForNewDay(Context context) {
        FiltersCacheStore.getInstance(context).prefs.edit().clear().apply();
        Logger.getInstance().log2(LogLevel.INFO, "Reset feed filters for a new day");
    }

    /**
     * Tells analytics who the current user is; an unknown user (id 0) is cleared.
     */
    public static void setAnalyticsUser() {
        long userId = User.getUserId();
        FirebaseAnalytics.getInstance(RalvavikApp.instance).setUserId(userId != 0 ? String.valueOf(userId) : null);
    }

    /**
     * Applies the dark mode setting.
     */
    public static void applyDarkModeSetting() {
        setDarkMode(PreferencesManager.getInstance().getSettingBoolean(RalvavikApp.instance.getString(R.string.key_pref_dark_mode)));
    }

    public static void setDarkMode(boolean darkMode) {
        AppCompatDelegate.setDefaultNightMode(darkMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    // Dialogs and links

    public static AlertDialog.Builder alertDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * Opens url in a custom tab of the browser in customTabsPackage (looked for when it is null), else in whatever
     * views it.
     */
    public static void openUrl(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        String packageName = customTabsPackage != null ? customTabsPackage : findCustomTabsPackage(activity, uri);
        if (packageName != null) {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * The default handler of uri if it offers custom tabs, else the first one that does; kept in customTabsPackage.
     */
    private static String findCustomTabsPackage(Context context, Uri uri) {
        PackageManager pm = context.getPackageManager();
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
        ResolveInfo defaultHandler = pm.resolveActivity(viewIntent, 0);
        List<ResolveInfo> handlers = pm.queryIntentActivities(viewIntent, 0);
        for (ResolveInfo handler : handlers) {
            Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(handler.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                if (customTabsPackage == null || (defaultHandler != null && defaultHandler.activityInfo != null
                        && handler.activityInfo.packageName.equals(defaultHandler.activityInfo.packageName))) {
                    customTabsPackage = handler.activityInfo.packageName;
                }
            }
        }
        return customTabsPackage;
    }

    /**
     * The rating prompt. Rate opens the store page, later records the reminder time, and no stops
     * it for good; each choice is committed through editor.
     */
    public static void showRatePrompt(final Activity activity, final SharedPreferences.Editor editor) {
        String appName = activity.getString(R.string.app_name);
        alertDialogBuilder((Context) activity)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy using " + appName + ", would you mind taking a moment to rate it? Thanks for your support!")
                .setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String packageName = activity.getPackageName();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                        editor.putBoolean("rateclicked", true).commit();
                        Logger.getInstance().logCheckpoint(LoggingConstants.appiraterAccepted);
                    }
                })
                .setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putLong("date_reminder_pressed", System.currentTimeMillis()).commit();
                        Logger.getInstance().logCheckpoint(LoggingConstants.appiraterDeferred);
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean("dontshow", true).commit();
                        Logger.getInstance().logCheckpoint(LoggingConstants.appiraterDeclined);
                    }
                })
                .show();
        Logger.getInstance().logCheckpoint(LoggingConstants.appiraterPresented);
    }

    /**
     * True only when every requested permission was granted.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // Email prompt

    /**
     * True when the user with this id has no email address and may be asked for one: never asked,
     * or asked fewer than EMAIL_PROMPT_MAX times and not within the last EMAIL_PROMPT_DAYS days.
     */
    public static boolean shouldPromptForEmail(Context context, long userId) {
        if (userId == 0 || User.hasEmailAddress()) {
            return false;
        }
        UserPreferencesManager.initialize(context, userId);
        UserPreferencesManager preferences = UserPreferencesManager.getInstance();
        int promptCount = preferences.getInt(context.getString(R.string.key_current_email_prompt_count));
        if (promptCount == 0) {
            return true;
        }
        long lastPromptSeconds = preferences.prefs.getLong(context.getString(R.string.key_last_time_email_prompted), 0L);
        long nowSeconds = System.currentTimeMillis() / 1000L;
        return promptCount < EMAIL_PROMPT_MAX && nowSeconds - lastPromptSeconds >= EMAIL_PROMPT_DAYS * 24L * 60 * 60;
    }

    /**
     * Counts one more email prompt and stores when it was shown (in seconds).
     */
    public static void recordEmailPrompt(Activity activity, UserPreferencesManager preferences) {
        String countKey = activity.getString(R.string.key_current_email_prompt_count);
        preferences.putInt2(countKey, preferences.getInt(countKey) + 1);
        preferences.prefs.edit().putLong(activity.getString(R.string.key_last_time_email_prompted), System.currentTimeMillis() / 1000L).apply();
    }

    /**
     * Asks for an email address and saves a submitted one to the account. The context must be a
     * FragmentActivity. The callback declares nothing to call back.
     */
    public static void showEmailPrompt(final Context context, EmailPromptHelper.EmailPromptCallback callback) {
        final FragmentActivity activity = (FragmentActivity) context;
        recordEmailPrompt(activity, UserPreferencesManager.getInstance());
        Logger.getInstance().logCheckpoint("Email prompt presented");
        EmailDialogFragment.newInstance(UIUtils.getString(R.string.title_add_email),
                UIUtils.getString(R.string.description_add_email),
                UIUtils.getString(R.string.action_submit),
                UIUtils.getString(R.string.action_not_now),
                new EmailDialogFragment.EmailDialogListener() {
                    @Override
                    public void onEmailSubmitted(String email) {
                        if (!isNetworkAvailable()) {
                            UIUtils.showToast(activity, R.string.no_connectivity);
                            return;
                        }
                        InstapaperApiClient.changeEmailAddress2(email, false, new Callback<ResultsContainer>() {
                            @Override
                            public void success(ResultsContainer resultsContainer, Response response) {
                                UIUtils.showToast(activity, R.string.description_add_email_successful);
                                User.refreshAccountInfo();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                if (!InstapaperApiClient.handleApiError(error, activity, true)) {
                                    Logger.getInstance().logException(error);
                                    UIUtils.showErrorToast(activity, error);
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancelled() {
                        Logger.getInstance().logCheckpoint("Email prompt declined");
                    }

                    @Override
                    public void onDismissed() {
                        Logger.getInstance().logCheckpoint("Email prompt dismissed");
                    }
                }).show(activity.getSupportFragmentManager(), null);
    }

    // Dates

    /**
     * The server date, or null when it is empty or in no known form.
     */
    private static Date parseDate(String date) {
        if (StringUtils.isEmpty(date)) {
            return null;
        }
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(date);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /**
     * The date, or the epoch (time 0) when it is empty or unreadable, which callers take as
     * "unknown".
     */
    public static Date parseDateOrEpoch(String date) {
        Date parsed = parseDate(date);
        return parsed != null ? parsed : new Date(0L);
    }

    /**
     * The date for display in the device's locale, e.g. "Mar 5, 2024"; an unreadable one is shown
     * as given.
     */
    public static String formatDate(String date) {
        Date parsed = parseDate(date);
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        if (parsed != null && date.indexOf(':') < 0) {
            // A date without a time is shown as that same calendar day.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return parsed != null ? format.format(parsed) : date;
    }

    /**
     * Seconds since the epoch.
     */
    public static long toEpochSeconds(String date) throws ParseException {
        Date parsed = parseDate(date);
        if (parsed == null) {
            throw new ParseException("Unparseable date: \"" + date + "\"", 0);
        }
        return parsed.getTime() / 1000L;
    }

    /**
     * The hour of the day (0..24, both 0 and 24 being midnight) as "9 am" / "12 pm", or as
     * "21:00" when twelveHour is false.
     */
    public static String formatHour(int hour, boolean twelveHour) {
        if (!twelveHour) {
            return String.format(Locale.US, "%02d:00", hour % 24);
        }
        if (hour == 0 || hour == 24) {
            return "12 am";
        } else if (hour < 12) {
            return hour + " am";
        } else if (hour == 12) {
            return "12 pm";
        }
        return (hour - 12) + " pm";
    }

    // Staleness (times in milliseconds)

    public static boolean isStale(long lastRefreshMillis) {
        return isStale(lastRefreshMillis, STALE_HOURS);
    }

    public static boolean isStale(long lastRefreshMillis, int hours) {
        return System.currentTimeMillis() - lastRefreshMillis > hours * 60L * 60L * 1000L;
    }

    // Strings

    public static boolean isNotEmpty(String value) {
        return StringUtils.isNotEmpty(value);
    }

    public static String orFallback(String value, String fallback) {
        return StringUtils.isNotEmpty(value) ? value : fallback;
    }

    // Buffer

    public static BufferService getBufferService() {
        return InstapaperApiClient.getBufferService();
    }

    /**
     * The stored access token as the query takes it, without surrounding whitespace.
     */
    public static String trimAccessToken(String accessToken) {
        return accessToken == null ? null : accessToken.trim();
    }

    // Views and animations

    /** Collapses the view and hides it at the end. */
    public static Animation collapseAnimation(View view) {
        return AnimationHelper.createCollapseAnimation(view);
    }

    /** Makes the view visible and expands it to its full height. */
    public static Animation expandAnimation(View view) {
        return AnimationHelper.createExpandAnimation(view);
    }

    /**
     * Sizes the list to show all its rows at once, for a list inside a scrolling layout.
     */
    public static void fitListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Before the first layout the width is 0, and the rows are measured at their natural width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            if (row.getLayoutParams() == null) {
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Radius of a circular reveal centred at (x, y) that covers the whole view.
     */
    public static float revealRadius(View view, int x, int y) {
        return (float) Math.hypot(Math.max(x, view.getWidth() - x), Math.max(y, view.getHeight() - y));
    }

    /**
     * Options for a shared-element transition of view, named by the string resource.
     */
    public static Bundle transitionOptions(Activity activity, ImageView view, int transitionNameRes) {
        return AnimationHelper.makeTransitionBundle(activity, view, transitionNameRes);
    }

    // Inbox badge

    public static BadgeStore badgeStore() {
        return new BadgeStore(PreferencesManager.getInstance().appPrefs);
    }

    public static int badgeCount() {
        return badgeStore().preferences.getInt(BadgeStore.COUNT_KEY, 0);
    }

    public static String badgeCountText() {
        return String.valueOf(badgeCount());
    }
}
