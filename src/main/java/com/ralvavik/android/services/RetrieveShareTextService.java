/*
 * Fetches the share text for one story URL ID and returns it through a local broadcast on the
 * RETRIEVE_SHARE_TEXT_SERVICE action. startRetrieve puts the ID in the intent, and onHandleIntent
 * checks it and sends the request. The invalid-ID path and the request-failure path both send the
 * same failure broadcast through broadcastFailure.
 */
package com.ralvavik.android.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.ShareText;
import com.ralvavik.android.net.InstapaperApiClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RetrieveShareTextService extends IntentService {

    /**
     * getSimpleName makes the result values RetrieveShareTextService.Success and
     * RetrieveShareTextService.Failure.
     */
    public static final String TAG = RetrieveShareTextService.class.getSimpleName(), successResult = TAG + ".Success", failureResult = TAG + ".Failure";

    public RetrieveShareTextService() {
        super(TAG);
    }

    public static void startRetrieve(final Context context, long storyUrlId) {
        final Intent retrieveShareTextIntent = new Intent(context, RetrieveShareTextService.class);
        retrieveShareTextIntent.putExtra("storyUrlIdKey", storyUrlId);
        context.startService(retrieveShareTextIntent);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) return;

        // A missing extra reads as 0, so it fails the positive-ID check below just as a negative
        // ID does.
        final long storyUrlId = intent.getLongExtra("storyUrlIdKey", 0);
        if (storyUrlId <= 0) {
            Logger.getInstance().logException(new RuntimeException("Received malformed story url ID: " + storyUrlId + "; Aborting"));
            broadcastFailure();
            return;
        }

        InstapaperApiClient.fetchShareText(storyUrlId, new Callback<ResultsContainer>() {
            @Override
            public void failure(RetrofitError error) {
                // The error is logged only when handleApiError did not handle it, but the failure
                // broadcast is sent in both cases.
                if (!InstapaperApiClient.handleApiError(error, null, false))
                    Logger.getInstance().logException(error);
                reportFailure(RetrieveShareTextService.this);
            }

            @Override
            public void success(ResultsContainer resultsContainer, Response response) {
                // The ShareText is sent under shareTextKey next to the success value.
                final ShareText shareText = resultsContainer.getResults().getShareText();

                final Intent result = new Intent("com.ralvavik.android.action.RETRIEVE_SHARE_TEXT_SERVICE");
                result.putExtra(Intent.EXTRA_RETURN_RESULT, successResult);
                result.putExtra("shareTextKey", shareText);
                LocalBroadcastManager.getInstance(RetrieveShareTextService.this).sendBroadcast(result);
            }
        });
    }

    /**
     * Static entry that the anonymous callback uses to reach the instance's broadcastFailure.
     */
    public static void reportFailure(final RetrieveShareTextService service) {
        service.broadcastFailure();
    }

    /**
     * Failure broadcasts carry only the failure value, with no payload.
     */
    public final void broadcastFailure() {
        final Intent result = new Intent("com.ralvavik.android.action.RETRIEVE_SHARE_TEXT_SERVICE");
        result.putExtra(Intent.EXTRA_RETURN_RESULT, failureResult);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
