package com.ralvavik.android.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ShareText;
import com.ralvavik.android.services.RetrieveShareTextService;

import org.apache.commons.lang3.StringUtils;

/**
 * Starts share-text retrieval and turns the service's local broadcast into calls on the callback.
 */
public class RetrieveShareTextHelper {
    public static final String logTag = "RetrieveShareTextHelper";

    public interface RetrieveShareTextCallback {
        void onShareTextRetrieved(ShareText shareText);
        void onShareTextFailed();
    }

    public Context context;
    public RetrieveShareTextCallback callback;

    public RetrieveShareTextHelper(Context context, RetrieveShareTextCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Start an async call to retrieve share text.
     *
     * @param articleId id of the article to retrieve share text for
     */
    public void retrieveShareText(long articleId) {
        // When SafeParcelWriter.isNetworkAvailable() is false, the callback's onShareTextFailed runs and no service
        // is started.
        if (!SafeParcelWriter.isNetworkAvailable()) {
            callback.onShareTextFailed();
            return;
        }
        RetrieveShareTextService.startRetrieve(context, articleId);
    }

    public BroadcastReceiver shareTextReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any result other than successResult counts as failure, including a missing result.
            if (StringUtils.equals(intent.getExtras().getString(Intent.EXTRA_RETURN_RESULT),
                    RetrieveShareTextService.successResult)) {
                ShareText shareText = (ShareText) intent.getSerializableExtra("shareTextKey");
                Logger.getInstance().logWithTag(logTag, "Received broadcast - success");
                // On success the callback stores the text for the share options.
                callback.onShareTextRetrieved(shareText);
            }
            else {
                Logger.getInstance().logWithTag(logTag, "Received broadcast - failure");
                callback.onShareTextFailed();
            }
        }
    };

    public void registerReceiver() {
        // Only broadcasts with this exact action reach shareTextReceiver.
        IntentFilter filter = new IntentFilter("com.ralvavik.android.action.RETRIEVE_SHARE_TEXT_SERVICE");
        LocalBroadcastManager.getInstance(context).registerReceiver(shareTextReceiver, filter);
    }


}
