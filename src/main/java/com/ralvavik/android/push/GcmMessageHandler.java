/*
 * Turns incoming GCM push messages into notifications for the signed-in user. It drops the message
 * when there is no user token or the payload's userid differs from the current user. Otherwise it
 * reads title, body and type from the data bundle, builds a tap intent for that type, and posts
 * the notification that buildNotification assembles with shared styling. A STORY push opens the
 * story view and adds an add-to-newsletter button. An INBOX push sets the badge count and notifies
 * only when it carries an id.
 */
package com.ralvavik.android.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.android.gms.gcm.GcmListenerService;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.NavDrawerActivity;
import com.ralvavik.android.activities.NewsletterCurationActivity;
import com.ralvavik.android.activities.StoryWebViewActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.Constants;
import com.ralvavik.android.helpers.InboxHelper;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.logging.LoggingConstants;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class GcmMessageHandler extends GcmListenerService {

    @Override
    public final void onMessageReceived(String from, Bundle data) {

        // StringUtils.equals handles null, so a bundle with no userid counts as a mismatch instead
        // of throwing; the user id is turned into text to compare with the bundle string.
        final boolean accountMismatch = !StringUtils.equals(data.getString("userid"), String.valueOf(User.getUserId()));
        //if account is mismatched, don't show notification
        if (User.getUserToken() == null || accountMismatch) {
            Logger.getInstance().log2(LogLevel.WARN, LoggingConstants.pushWhileLoggedOut);
            return;
        }

        final Context baseContext = getBaseContext();
        final String title = data.getString("title");
        final String body = data.getString("body");
        final Constants.PushNotificationType type = Constants.PushNotificationType.fromId(data.getString("type"));
        // Seconds since the epoch, cast to int, serve as both the notification id and the pushId
        // extra. For example, 5,250 ms gives 5, so two pushes in the same second share an id and
        // the later one replaces the earlier.
        final int request_id = (int) (new Date().getTime() / 1000);
        final String message = "(" + type.toString() + ")  " + title + " body: " + body;

        Logger.getInstance().log2(LogLevel.INFO, "Received : " + message);
        Logger.getInstance().log("Received notification");
        Intent intent;
        PendingIntent pIntent;
        Notification notification = null;
        // A type with no case here leaves notification null, so nothing is posted.
        switch (type) {
            case STORY: {
                final String storyUrlId = data.getString("id");
                intent = new Intent(baseContext, StoryWebViewActivity.class);
                intent.putExtra("storyUrlId", storyUrlId);
                intent.putExtra("type", Utils.FeedType.FRIENDS.toString());
                intent.putExtra("pushId", request_id);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                final TaskStackBuilder clickWebViewBuilder = TaskStackBuilder.create(this);
                // addParentStack builds the back stack from the activity's declared parent, so
                // Back from the story leads into the app rather than out of it.
                clickWebViewBuilder.addParentStack(StoryWebViewActivity.class);
                clickWebViewBuilder.addNextIntent(intent);
                // The request code comes from the current milliseconds cast to int, so this
                // PendingIntent stays apart from ones made for earlier notifications, and
                // FLAG_UPDATE_CURRENT does not overwrite their extras.
                final PendingIntent clickWebViewPendingIntent = clickWebViewBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);

                //intent for the add-to-newsletter action
                intent = new Intent(baseContext, StoryWebViewActivity.class);
                intent.putExtra("storyUrlId", storyUrlId);
                intent.putExtra("type", Utils.FeedType.FRIENDS.toString());
                intent.putExtra("pushId", request_id);
                intent.putExtra("addToNewsletter", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                final TaskStackBuilder builder = TaskStackBuilder.create(this);
                builder.addParentStack(StoryWebViewActivity.class);
                builder.addNextIntent(intent);
                // The +1 keeps this request code apart from the tap intent's made in the same
                // millisecond. The two intents differ only in extras, so with equal codes they
                // would resolve to one PendingIntent and share the addToNewsletter extra.
                pIntent = builder.getPendingIntent((int) System.currentTimeMillis() + 1, PendingIntent.FLAG_UPDATE_CURRENT);

                notification = buildNotification(baseContext, title, body, clickWebViewPendingIntent, new NotificationCompat.Action(R.drawable.add_circle_white, getString(R.string.add_to_newsletter_title), pIntent));
                break;
            }
            case URL: {
                final String urlString = data.getString("url");
                intent = new Intent(baseContext, NavDrawerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("pushUrlKey", urlString);
                final TaskStackBuilder builder = TaskStackBuilder.create(this);
                builder.addNextIntent(intent);
                pIntent = builder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);

                notification = buildNotification(baseContext, title, body, pIntent, null);
                break;
            }
            case INBOX: {
                final String countData = data.getString("badge_number");
                // Integer.valueOf throws NumberFormatException when badge_number is missing or not
                // a number, which ends the handler before the badge changes or anything is posted.
                final int count = Integer.valueOf(countData);
                InboxHelper.setBadgeCount(count);
                // Without an id the message only updates the badge count and posts no
                // notification.
                if (data.containsKey("id")) {
                    intent = new Intent(baseContext, NavDrawerActivity.class);
                    // CLEAR_TOP brings an existing NavDrawerActivity forward and finishes the
                    // activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("showInboxKey", true);
                    final TaskStackBuilder builder = TaskStackBuilder.create(this);
                    builder.addNextIntent(intent);
                    pIntent = builder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
                    notification = buildNotification(baseContext, title, body, pIntent, null);
                }
                break;
            }
            case NEWSLETTER_REMINDER: {
                // Long.valueOf throws when the id is missing or not numeric, so no notification is
                // posted for such a reminder.
                final long newsletterId = Long.valueOf(data.getString("id"));
                // The shared logger's referrer is set when the push arrives, not when the user
                // taps it.
                Logger.getInstance().referrer = "reminder/push";
                intent = new Intent(baseContext, NewsletterCurationActivity.class);
                intent.putExtra("newsletterIdKey", newsletterId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                final TaskStackBuilder builder = TaskStackBuilder.create(this);
                builder.addParentStack(NewsletterCurationActivity.class);
                builder.addNextIntent(intent);
                pIntent = builder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
                notification = buildNotification(baseContext, title, body, pIntent, null);
                break;
            }
        }

        if (notification != null) {
            final NotificationManager notificationManager = (NotificationManager) baseContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with an id already in use replaces that notification.
            notificationManager.notify(request_id, notification);
        }
    }

    private static Notification buildNotification(Context baseContext, String title, String body, PendingIntent pIntent, NotificationCompat.Action action) {
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(baseContext)
            .setSmallIcon(R.drawable.ic_stat_notify);

        // Tints the notification's icon and accent with the app bar colour.
        notificationBuilder.setColor(baseContext.getResources().getColor(R.color.action_bar_color));

        final NotificationCompat.Builder stringBuilder = notificationBuilder
            .setContentTitle(title)
            .setContentText(body);

        stringBuilder.setContentIntent(pIntent);

        // Auto-cancel removes the notification once tapped, and BigTextStyle lets a long body
        // expand past one line.
        final NotificationCompat.Builder builder = stringBuilder.setAutoCancel(true)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(body));

        if (action != null) {
            // Only the STORY case passes an action, which gives its notification the
            // add-to-newsletter button.
            builder.mActions.add(action);
        }

        return builder.build();
    }
}
