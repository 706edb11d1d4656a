/*
 * Fetches the app configuration from the server and saves it, then announces success or failure
 * with a local broadcast on the REFRESH_CONFIG_SERVICE action. startRefresh starts the service
 * only when ConfigHelper reports that a refresh is due or the caller forces one. onHandleIntent
 * checks the network and sends the request with a callback that stores the config before
 * broadcasting.
 */
package com.ralvavik.android.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.ConfigHelper;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RefreshConfigService extends IntentService {

    /**
     * getName gives the fully qualified class name, so the success value is
     * com.ralvavik.android.services.RefreshConfigService.Success and the failure value ends in
     * .Failure.
     */
    public final static String TAG = RefreshConfigService.class.getName(), successResult = TAG + ".Success", failureResult = TAG + ".Failure";

    public RefreshConfigService() {
        super(TAG);
    }

    public static void startRefresh(Context context, boolean forced) {

        if (ConfigHelper.isRefreshDue() || forced) {
            Intent refreshConfigIntent = new Intent(context, RefreshConfigService.class);
            context.startService(refreshConfigIntent);
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // A null intent does nothing.
        if(intent == null) return;

        // network connectivity check
        if(!SafeParcelWriter.isNetworkAvailable()){
            // Without a network the attempt is logged and dropped, and no result broadcast is
            // sent, so listeners hear nothing.
            Logger.getInstance().logException(new RuntimeException("Attempted refreshing config with no network connectivity. Aborting"));
            return;
        }

        Callback<ResultsContainer> callBack = new Callback<ResultsContainer>() {
            @Override
            public void failure(RetrofitError error) {
                // The error is logged only when handleApiError did not handle it, but the failure
                // broadcast is sent either way.
                if (!InstapaperApiClient.handleApiError(error, null, false))
                    Logger.getInstance().logException(error);

                Intent result = new Intent("com.ralvavik.android.action.REFRESH_CONFIG_SERVICE");
                result.putExtra(Intent.EXTRA_RETURN_RESULT, failureResult);
                LocalBroadcastManager.getInstance(RefreshConfigService.this).sendBroadcast(result);
            }

            @Override
            public void success(ResultsContainer resultsContainer, Response response) {
                // The config is saved before the success broadcast, so receivers that read it
                // afterwards see the new values.
                ConfigHelper.saveConfig(resultsContainer.getResults().getConfig());
                Logger.getInstance().log2(LogLevel.INFO, "Config refreshed successfully");

                Intent result = new Intent("com.ralvavik.android.action.REFRESH_CONFIG_SERVICE");
                result.putExtra(Intent.EXTRA_RETURN_RESULT, successResult);
                LocalBroadcastManager.getInstance(RefreshConfigService.this).sendBroadcast(result);
            }
        };

        InstapaperApiClient.getRalvavikService().getConfig(User.getUserToken(), callBack);
    }

}
