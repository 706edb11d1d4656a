/*
 * Receives GCM push messages, drops any not meant for the logged-in user, and turns each
 * recognized type into a system notification whose tap opens the matching screen.
 * onMessageReceived reads title, body and type from the bundle and maps the type to a
 * Constants.PushNotificationType, which supplies the channel id, name and description. Each case
 * builds its own intent and wraps it in a PendingIntent through TaskStackBuilder.
 * buildNotification then gives every notification the same look. On API 26 and later the channel
 * is created just before posting, because a notification posted to an unregistered channel is not
 * shown.
 */
package com.ralvavik.android.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.gcm.GcmListenerService;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.NavDrawerActivity;
import com.ralvavik.android.activities.NewsletterCurationActivity;
import com.ralvavik.android.activities.StoryWebViewActivity;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.Constants;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.logging.LoggingConstants;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Service to catch GCM messages
 */
public class RalvavikGcmListenerService extends GcmListenerService {
    /**
     * When a new message is received, display a notification.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A missing "userid" extra gives null, which StringUtils.equals never matches against the
        // non-null String.valueOf result. So the message is dropped when that extra is absent or
        // names another user, and also whenever there is no user token.
        if (!StringUtils.equals(data.getString("userid"), String.valueOf(User.getUserId())) || User.getUserToken() == null) {
            Logger.getInstance().log2(LogLevel.WARN, LoggingConstants.pushWhileLoggedOut);
            return;
        }
        Context context = getBaseContext();
        String title = data.getString("title");
        String body = data.getString("body");
        String typeId = data.getString("type");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Constants.PushNotificationType pushNotificationType = Constants.PushNotificationType.fromId(typeId);
        Notification notification = null;
        String channelId = pushNotificationType.getChannelId();
        // The notification id is the current time in whole seconds, for example 5,999 ms gives 5.
        // Two messages arriving within the same second share an id, so the later one replaces the
        // earlier one in the tray.
        int pushId = (int) (new Date().getTime() / 1000L);
        String notificationString = "(" + pushNotificationType.toString() + ")  " + title + " body: " + body;
        Logger.getInstance().log2(LogLevel.INFO, "Received : " + notificationString);
        Logger.getInstance().logCheckpoint("Received notification");

        switch (pushNotificationType) {
            case STORY: // story from the friends feed
                String storyUrlId = data.getString("id");
                Intent openStoryIntent = new Intent(context, StoryWebViewActivity.class);
                openStoryIntent.putExtra("storyUrlId", storyUrlId);
                openStoryIntent.putExtra("type", Utils.FeedType.FRIENDS.toString());
                openStoryIntent.putExtra("pushId", pushId);
                openStoryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
                taskStackBuilder.addParentStack(StoryWebViewActivity.class);
                taskStackBuilder.addNextIntent(openStoryIntent);
                // PendingIntents for the same component are matched without comparing extras.
                // Giving each one a time-based request code keeps FLAG_UPDATE_CURRENT from
                // overwriting the extras of an earlier notification's intent.
                PendingIntent pendingIntent = taskStackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
                Intent addUrlIntent = new Intent(context, StoryWebViewActivity.class);
                addUrlIntent.putExtra("storyUrlId", storyUrlId);
                addUrlIntent.putExtra("type", Utils.FeedType.FRIENDS.toString());
                addUrlIntent.putExtra("pushId", pushId);
                addUrlIntent.putExtra("addToNewsletter", true);
                addUrlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                taskStackBuilder = TaskStackBuilder.create(this);
                taskStackBuilder.addParentStack(StoryWebViewActivity.class);
                taskStackBuilder.addNextIntent(addUrlIntent);
                // The +1 separates this request code from the content intent built a moment
                // before. Both target StoryWebViewActivity and differ only in extras, so a shared
                // code would give the content tap the addToNewsletter flag too.
                PendingIntent addToNewsletterIntent = taskStackBuilder.getPendingIntent((int) System.currentTimeMillis() + 1, PendingIntent.FLAG_UPDATE_CURRENT);
                // STORY is the only type that passes an action button; every other case passes
                // null.
                notification = buildNotification(context, channelId, title, body, pendingIntent, new NotificationCompat.Action(R.drawable.add_circle_white, getString(R.string.add_to_newsletter_title), addToNewsletterIntent));
                break;

            case INBOX: // inbox message
                //Parse the inbox message count
                Integer unreadCount = Integer.valueOf(data.getString("badge_number"));
                // The count is saved and then broadcast locally, so a running screen can refresh
                // its inbox badge. This happens even when no notification follows.
                SafeParcelWriter.badgeStore().preferences.edit().putInt("Ralvavik_UserMessageCount", unreadCount).apply();
                LocalBroadcastManager.getInstance(RalvavikApp.instance).sendBroadcast(new Intent("com.ralvavik.android.action.UDPATE_INBOX_BADGE"));
                // If there is an inbox id in data, open the inbox
                if (data.containsKey("id")) {
                    Intent messageIntent = new Intent(context, NavDrawerActivity.class);
                    messageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    messageIntent.putExtra("showInboxKey", true);
                    taskStackBuilder = TaskStackBuilder.create(this);
                    taskStackBuilder.addNextIntent(messageIntent);
                    pendingIntent = taskStackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
                    notification = buildNotification(context, channelId, title, body, pendingIntent, null);
                }
                break;

            case NEWSLETTER_REMINDER: // newsletter reminder
                // A missing or non-numeric id makes Long.valueOf throw NumberFormatException, and
                // in that case no reminder notification is posted.
                long newsletterId = Long.valueOf(data.getString("id"));
                // Set the referrer
                Logger.getInstance().referrer = "reminder/push";
                Intent newsletterIntent = new Intent(context, NewsletterCurationActivity.class);
                newsletterIntent.putExtra("newsletterIdKey", newsletterId);
                newsletterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                taskStackBuilder = TaskStackBuilder.create(this);
                taskStackBuilder.addParentStack(NewsletterCurationActivity.class);
                taskStackBuilder.addNextIntent(newsletterIntent);
                pendingIntent = taskStackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
                notification = buildNotification(context, channelId, title, body, pendingIntent, null);
                break;

            case URL: // deep link into the app
                String url = data.getString("url");
                // The link is not opened directly. NavDrawerActivity receives it under pushUrlKey
                // and handles it.
                Intent welcomeActivity = new Intent(context, NavDrawerActivity.class);
                welcomeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                welcomeActivity.putExtra("pushUrlKey", url);
                taskStackBuilder = TaskStackBuilder.create(this);
                taskStackBuilder.addNextIntent(welcomeActivity);
                pendingIntent = taskStackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
                notification = buildNotification(context, channelId, title, body, pendingIntent, null);
                break;

            // Any other type, including UNKNOWN and USER, posts nothing.
            default:
                break;
        }
        // notification is still null for unmatched types and for INBOX messages without an id. In
        // those cases neither a channel nor a notification is created.
        if (notification != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                // Creating a channel that already exists does not reset its importance or the
                // user's settings; only its name and description may change. That makes it
                // acceptable to repeat this on every message.
                NotificationChannel mChannel = new NotificationChannel(
                        pushNotificationType.getChannelId(), pushNotificationType.getChannelName(),
                        NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription(pushNotificationType.getChannelDescription());
                notificationManager.createNotificationChannel(mChannel);
            }
            notificationManager.notify(pushId, notification);
        }
    }

    /**
     * Builds the notification on the given channel from title, body and tap intent, with an
     * optional action button. BigTextStyle lets a long body expand instead of being cut to one
     * line. Auto-cancel removes the notification once it is tapped.
     */
    public final Notification buildNotification(Context context, String channelId,
                                                String title, String body, PendingIntent pendingIntent, NotificationCompat.Action action) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.ic_stat_notif);
        builder.setColor(context.getResources().getColor(R.color.action_bar_color));
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(body);
        builder.setStyle(style);
        if (action != null) {
            builder.addAction(action);
        }
        return builder.build();
    }
}
