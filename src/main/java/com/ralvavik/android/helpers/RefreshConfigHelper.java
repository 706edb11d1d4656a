/*
 * Starts a config refresh through RefreshConfigService and handles its result broadcast by showing
 * the Twitter button on the LoginFragment passed in as callback. register must run before refresh
 * for the receiver to hear the result over LocalBroadcastManager. Without network no service
 * starts and the button is shown directly. Success and failure broadcasts both show the button;
 * only the log line differs.
 */
package com.ralvavik.android.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.fragments.LoginFragment;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.services.RefreshConfigService;

import org.apache.commons.lang3.StringUtils;

public class RefreshConfigHelper {
    public interface RefreshConfigCallback {
    }

    public static final String TAG = RefreshConfigHelper.class.getSimpleName();
    public Context context;
    public RefreshConfigCallback callback;

    public RefreshConfigHelper(Context context, RefreshConfigCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Static access that the anonymous receiver uses to reach the callback.
     */
    public static RefreshConfigCallback getCallback(RefreshConfigHelper helper) {
        return helper.callback;
    }

    public void register() {
        // Only local broadcasts with this action reach the receiver.
        IntentFilter localFilter = new IntentFilter("com.ralvavik.android.action.REFRESH_CONFIG_SERVICE");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, localFilter);
    }

    /**
     * When SafeParcelWriter.isNetworkAvailable() is false, no refresh starts and the button is shown at once. The
     * callback must be a LoginFragment, or the cast fails.
     */
    public void refresh(boolean isStartup) {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            ((LoginFragment) callback).btnTwitter.setVisibility(View.VISIBLE);
            return;
        }
        // isStartup is passed on to the service unchanged.
        RefreshConfigService.startRefresh(context, isStartup);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The result is read from the broadcast's extras under
            // "android.intent.extra.RETURN_RESULT" and compared with
            // RefreshConfigService.successResult; any other value, including a missing one, counts
            // as failure.
            if (StringUtils.equals(intent.getExtras().getString("android.intent.extra.RETURN_RESULT"), RefreshConfigService.successResult)) {
                Logger.getInstance().logWithTag(TAG, "Received broadcast - success");
                ((LoginFragment) RefreshConfigHelper.getCallback(RefreshConfigHelper.this)).btnTwitter.setVisibility(View.VISIBLE);
            } else {
                Logger.getInstance().logWithTag(TAG, "Received broadcast - failure");
                ((LoginFragment) RefreshConfigHelper.getCallback(RefreshConfigHelper.this)).btnTwitter.setVisibility(View.VISIBLE);
            }
        }
    };
}
