/*
 * Starts the account update service and turns its result broadcast into calls on the callback.
 * update checks the network first; with no network it logs and calls onNoNetwork without starting
 * the service. The service's outcome arrives as a local broadcast whose action matches the filter
 * in registerReceiver. registerReceiver must therefore run before update for the result to be
 * seen, and unregisterReceiver should be paired with it.
 */
package com.ralvavik.android.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.services.UpdateAccountService;

import org.apache.commons.lang3.StringUtils;

public class UpdateAccountHelper {

    public static final String TAG = UpdateAccountHelper.class.getSimpleName();

    public Context context;
    public UpdateAccountCallback callback;

    public interface UpdateAccountCallback {
        public void onSuccess();
        public void onNoNetwork();
        public void onFailure();
    }

    public UpdateAccountHelper(final Context context, final UpdateAccountCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void unregisterReceiver() {

        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);

    }

    public void update() {

        if (SafeParcelWriter.isNetworkAvailable()) {
            context.startService(new Intent(context, UpdateAccountService.class));
        } else {
            Logger.getInstance().logWithTag(TAG, "Aborting account update: No Network Connectivity");
            callback.onNoNetwork();
        }
    }

    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.ralvavik.android.action.UPDATE_ACCOUNT_SERVICE");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    /**
     * One receiver instance is created per helper, so registerReceiver and unregisterReceiver act
     * on the same object.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String resultValue = bundle.getString(Intent.EXTRA_RETURN_RESULT);
            // StringUtils.equals is null-safe, so a missing result extra, or any value other than
            // successAction, is reported through onFailure.
            if (StringUtils.equals(resultValue, UpdateAccountService.successAction)) {
                Logger.getInstance().logWithTag(TAG, "Received broadcast - success");
                callback.onSuccess();
            } else {
                Logger.getInstance().logWithTag(TAG, "Received broadcast - failure");
                callback.onFailure();
            }
        }

    };

}
