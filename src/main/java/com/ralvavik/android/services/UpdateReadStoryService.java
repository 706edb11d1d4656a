/*
 * Marks one story as read on the server from a background service, then mirrors that in the
 * locally saved link. startUpdateReadStory packs the feed filters and story id into intent extras.
 * onHandleIntent reads them back, opens the matching preferences through StoryService and sends an
 * asynchronous updateStoryAsRead call. The callback then updates the stored link on success or
 * logs the failure.
 */
package com.ralvavik.android.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.logging.LoggingConstants;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.models.StoryUrlId;
import com.ralvavik.android.net.InstapaperApiClient;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpdateReadStoryService extends IntentService {

    public UpdateReadStoryService() {
        super(UpdateReadStoryService.class.getName());
    }

    /**
     * The extra keys differ from the parameter names: feedName goes under "sharedLinksUrl",
     * linkFilter under "type" and keywordFilter under "userFeedType". onHandleIntent must read
     * them back with these same keys.
     */
    public static void startUpdateReadStory(Context context, String feedName, String linkFilter, String keywordFilter, long storyUrlId) {
        Intent intent = new Intent(context, UpdateReadStoryService.class);
        intent.putExtra("sharedLinksUrl", feedName);
        intent.putExtra("type", linkFilter);
        intent.putExtra("userFeedType", keywordFilter);
        intent.putExtra("storyUrlId", storyUrlId);
        context.startService(intent);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Logger.getInstance().log2(LogLevel.INFO, UpdateReadStoryService.class.getSimpleName()
                + " began handling an intent");
        // -999999 doubles as the missing-id marker, so an intent without the extra, or one
        // carrying exactly that id, is logged as an error and dropped.
        final long storyUrlId = intent.getLongExtra("storyUrlId", -999999);
        if (storyUrlId == -999999) {
            Logger.getInstance().logException(new RuntimeException(LoggingConstants.invalidStoryUrlIdError));
            return;
        }
        String linkFilter = intent.getStringExtra("type");
        String keywordFilter = intent.getStringExtra("userFeedType");
        String feedName = intent.getStringExtra("sharedLinksUrl");
        final SharedPreferences preferences = StoryService.getPreferences(RalvavikApp.instance, linkFilter, keywordFilter, feedName);
        StoryUrlId id = new StoryUrlId(storyUrlId);
        retrofit.Callback responseCallback = new retrofit.Callback() {
            @Override
            public void success(Object object, Response response) {
                ResultsContainer resultsContainer = (ResultsContainer) object;
                Logger.getInstance().log2(LogLevel.INFO, String.format("Updated storyUrlId %s as read (via service)", storyUrlId));
                // The link is reloaded inside the callback, so changes saved while the request was
                // in flight are kept. If no link is stored for this id, nothing is written.
                SharedLink link = StoryService.loadSharedLink(preferences, storyUrlId);
                if (link != null) {
                    link.setClicked(true);
                    // Only the click date comes from the response; a link without a story is still
                    // marked clicked and saved.
                    if (link.getStory() != null) {
                        link.getStory().setClickDate(resultsContainer.getResults().getClickDate());
                    }
                    StoryService.saveLinkToPreferences(link, preferences);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A true result means handleApiError already dealt with the error, so it is not
                // logged a second time.
                if (InstapaperApiClient.handleApiError(error, null, false)) {
                    return;
                }
                Logger.getInstance().logException(error);
            }
        };

        InstapaperApiClient.getRalvavikService().updateStoryAsRead(User.getUserId(), id, User.getUserToken(), responseCallback);
    }
}
