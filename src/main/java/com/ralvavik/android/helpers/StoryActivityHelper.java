/*
 * Routes a tapped shared link to where it is read and records the view. openStory and
 * openMetaSheet both call markStoryRead first, then open the link in an external browser or in
 * StoryWebViewActivity through openInWebView. showStoryMenu shows its menu only when
 * hasCustomTabsSupport finds a browser supporting custom tabs, and the chosen package is cached in
 * the static SafeParcelWriter.customTabsPackage. The menu label arrays are built from string
 * resources when the class loads, and the account type decides which array is offered.
 */
package com.ralvavik.android.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.StoryWebViewActivity;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.fragments.AddToNewsletterFragment;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.services.UpdateReadStoryService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper class to assist with launching a story
 */
public class StoryActivityHelper {

    /**
     * Item order matters: the click handler in showStoryMenu maps index 0 to opening the link, 1
     * to the newsletter sheet and 2 to the report dialog.
     */
    public static final CharSequence[] reportMenuItems = {
            UIUtils.getString(R.string.use_chrome_custom_tabs),
            UIUtils.getString(R.string.add_to_newsletter_title),
            UIUtils.getString(R.string.share_action_report_title),
    };

    /**
     * Same first two items as reportMenuItems without the report entry, so index 2 can only be
     * chosen by pro accounts.
     */
    public static final CharSequence[] basicMenuItems = {
            UIUtils.getString(R.string.use_chrome_custom_tabs),
            UIUtils.getString(R.string.add_to_newsletter_title)
    };

    /**
     * The external browser is used only when the story-browser preference (default false) is on
     * and some activity resolves the VIEW intent for the link's URL; every other case falls back
     * to the in-app web view.
     */
    public static void openStory(Activity activity, SharedLink link, Utils.FeedType feedType, String listTitle, String listId) {
        Logger.getInstance().logFormatted("Selected story from %s", feedType.getLogString());
        Logger.getInstance().log2(LogLevel.INFO, String.format("Selected story from %s in context %s",
                feedType.toString(), activity.getClass().getSimpleName()));

        // Only suggestion and search feeds get an extra checkpoint; other feed types log just the
        // two lines above.
        if(feedType == Utils.FeedType.SUGGESTIONS){
            Logger.getInstance().logCheckpoint("Selected suggested story (meta)");
        } else if(feedType == Utils.FeedType.SEARCH) {
            Logger.getInstance().logCheckpoint("Selected story result (search)");
        }

        StoryActivityHelper.markStoryRead(activity, link, feedType, listTitle, listId);

        if (PreferenceManager.getDefaultSharedPreferences(RalvavikApp.instance)
                .getBoolean(UIUtils.getStringResource(activity, R.string.key_story_browser), false)) {
            Intent externalBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl()));
            if (Utils.isIntentResolvable(activity, externalBrowserIntent)) {
                Logger.getInstance().logCheckpoint("Opened story in external browser");
                activity.startActivity(externalBrowserIntent);
            } else {
                StoryActivityHelper.openInWebView(activity, link);
            }
        } else {
            StoryActivityHelper.openInWebView(activity, link);
        }
    }

    /**
     * Unlike openStory, this always uses the in-app web view and ignores the browser preference.
     */
    public static void openMetaSheet(Activity activity, SharedLink link, Utils.FeedType feedType, String listTitle, String listId)
    {
        Logger.getInstance().logCheckpoint("Selected meta sheet (feed)");
        StoryActivityHelper.markStoryRead(activity, link, feedType, listTitle, listId);
        StoryActivityHelper.openInWebView(activity, link);
    }

    /**
     * Every call logs an Answers content view with id story- plus the story URL id, e.g. story-42.
     * The server update runs only for a user with a token and a positive id, and only for a link
     * not already clicked.
     */
    public static void markStoryRead(Activity activity, SharedLink link, Utils.FeedType feedType, String listTitle, String listId) {
        Answers answers = Answers.getInstance();
        ContentViewEvent event = new ContentViewEvent();
        event.putContentType("Story");
        event.putContentId("story-" + link.getStoryUrlId());
        answers.logContentView(event);

        if (User.getUserToken() != null &&
                User.getUserId() > 0 &&
                !link.getClicked()) {

            Logger.getInstance().log2(LogLevel.INFO, String.format("Updating story %d as read", link.getStoryUrlId()));
            // Before opening story, mark it as read.
            UpdateReadStoryService.startUpdateReadStory(activity,
                    listId,
                    feedType.name(),
                    listTitle,
                    link.getStoryUrlId());
        }
    }

    /**
     * Shows nothing when no custom-tabs browser is available; otherwise the dialog title is the
     * link URL and the items depend on whether the account is pro.
     */
    public static void showStoryMenu(final FragmentActivity activity,
                                     final SharedLink link,
                                     final Utils.FeedType feedType,
                                     final String listTitle,
                                     final String listId) {
        if (hasCustomTabsSupport(activity)) {
            AlertDialog.Builder builder = SafeParcelWriter.alertDialogBuilder(activity);
            builder.setTitle(link.getUrl());
            builder.setItems(User.isProAccount() ? reportMenuItems : basicMenuItems,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the open action marks the story read; the newsletter and report
                            // actions leave read state untouched, and indices without a case are
                            // ignored.
                            switch (which) {
                                case 0:
                                    markStoryRead(activity, link, feedType, listTitle, listId);
                                    Logger.getInstance().logCheckpoint("Opened story in Chrome Custom Tabs");
                                    SafeParcelWriter.openUrl(activity, link.getUrl());
                                    break;
                                case 1:
                                    // The newsletter sheet needs the link's story object; without
                                    // it the tap does nothing.
                                    if (link.getStory() != null) {
                                        AddToNewsletterFragment.newInstance(link.getStory())
                                                .show(activity.getSupportFragmentManager(), null);
                                    }
                                    break;
                                case 2:
                                    // Reporting needs a non-blank URL; each entry of the
                                    // problem-type array becomes an item, and the
                                    // ShareActionHelper listeners receive the activity, the types
                                    // and the URL.
                                    if (StringUtils.isNotBlank(link.getUrl())) {
                                        String url = link.getUrl();
                                        String[] problemTypes = UIUtils.getStringArray(R.array.report_problem_types);
                                        Logger.getInstance().log2(LogLevel.INFO, "Presented report problem dialog");
                                        AlertDialog reportDialog = SafeParcelWriter.alertDialogBuilder(activity)
                                                .setTitle(UIUtils.getString(R.string.share_action_report_title))
                                                .setItems(problemTypes, new ShareActionHelper.ReportTypeClickListener(activity, problemTypes, url))
                                                .create();
                                        reportDialog.setOnDismissListener(new ShareActionHelper.ReportDialogDismissListener(reportDialog));
                                        reportDialog.show();
                                    }
                                    break;
                            }
                        }
                    });
            builder.show();
        }
    }

    public static void openInWebView(Context context, SharedLink link) {
        Logger.getInstance().logCheckpoint("Opened story in web view");
        Intent webviewOpen = new Intent(context, StoryWebViewActivity.class);
        // This putExtra overload only accepts a Parcelable or Serializable value, so SharedLink
        // must be one of those.
        webviewOpen.putExtra("sharedLink", link);
        context.startActivity(webviewOpen);
    }

    /**
     * The chosen package is kept in SafeParcelWriter.customTabsPackage and reused while it is non-null. Only a
     * null value triggers a new package-manager scan, so a device with no custom-tabs browser is
     * rescanned on every call.
     */
    private static boolean hasCustomTabsSupport(Activity activity) {
        // A cached package skips the whole scan, so a choice made once is kept as long as the
        // static field holds it, even if browsers are later installed or removed.
        String packageName = SafeParcelWriter.customTabsPackage;
        if (packageName == null) {
            final String ACTION_CUSTOM_TABS_CONNECTION =
                    "android.support.customtabs.action.CustomTabsService";
            PackageManager pm = activity.getPackageManager();
            // The generic http URL only serves to list apps that open web links; the address is
            // never loaded.
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
            // The default web-link handler, if any, is preferred later when it also supports
            // custom tabs.
            ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(viewIntent, 0);
            String defaultViewHandlerPackageName = null;
            if (defaultViewHandlerInfo != null) {
                defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
            }

            List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(viewIntent, 0);
            List<String> packagesSupportingCustomTabs = new ArrayList<>();
            // A browser counts as supporting custom tabs when its own package also resolves a
            // service for the custom-tabs connection action.
            for (ResolveInfo info : resolvedActivityList) {
                Intent serviceIntent = new Intent();
                serviceIntent.setAction(ACTION_CUSTOM_TABS_CONNECTION);
                serviceIntent.setPackage(info.activityInfo.packageName);
                if (pm.resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(info.activityInfo.packageName);
                }
            }

            // Selection order: with none found the cache stays null; with exactly one, it is
            // taken. With several, the default handler wins if it has no specialized handler
            // intents and supports custom tabs; otherwise fixed browser package names are tried in
            // order. If none matches, the cache stays null and false is returned.
            if (packagesSupportingCustomTabs.isEmpty()) {
                SafeParcelWriter.customTabsPackage = null;
            } else if (packagesSupportingCustomTabs.size() == 1) {
                SafeParcelWriter.customTabsPackage = packagesSupportingCustomTabs.get(0);
            } else if (!TextUtils.isEmpty(defaultViewHandlerPackageName)
                    && !hasSpecializedHandlerIntents(activity, viewIntent)
                    && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
                SafeParcelWriter.customTabsPackage = defaultViewHandlerPackageName;
            } else if (packagesSupportingCustomTabs.contains("com.android.chrome")) {
                SafeParcelWriter.customTabsPackage = "com.android.chrome";
            } else if (packagesSupportingCustomTabs.contains("com.chrome.beta")) {
                SafeParcelWriter.customTabsPackage = "com.chrome.beta";
            } else if (packagesSupportingCustomTabs.contains("com.chrome.dev")) {
                SafeParcelWriter.customTabsPackage = "com.chrome.dev";
            } else if (packagesSupportingCustomTabs.contains("com.google.android.apps.chrome")) {
                SafeParcelWriter.customTabsPackage = "com.google.android.apps.chrome";
            }
            packageName = SafeParcelWriter.customTabsPackage;
        }

        return packageName != null;
    }

    // True if some activity handling the intent declares specific data authorities and paths
    private static boolean hasSpecializedHandlerIntents(Context context, Intent intent) {
        // GET_RESOLVED_FILTER fills ResolveInfo.filter so that its data authorities and paths can
        // be counted.
        try {
            List<ResolveInfo> handlers = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            if (handlers == null || handlers.size() == 0) {
                return false;
            }
            for (ResolveInfo resolveInfo : handlers) {
                IntentFilter filter = resolveInfo.filter;
                // A handler qualifies only when its filter names at least one authority and at
                // least one path and it has activity info; any handler lacking one of these is
                // skipped.
                if (filter == null || filter.countDataAuthorities() == 0
                        || filter.countDataPaths() == 0 || resolveInfo.activityInfo == null) {
                    continue;
                }
                return true;
            }
        } catch (RuntimeException e) {
            // A failed lookup counts as no specialized handler
        }
        return false;
    }
}
