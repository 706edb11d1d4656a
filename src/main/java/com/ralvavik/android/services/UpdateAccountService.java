/*
 * Refreshes the current user's account and settings from the API on an IntentService worker, then
 * reports the result as a local broadcast on ACTION whose EXTRA_RETURN_RESULT is successAction or
 * failureAction.
 */
package com.ralvavik.android.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvavik.android.app.User;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.AccountContainer;
import com.ralvavik.android.net.InstapaperApiClient;

public class UpdateAccountService extends IntentService {

	public static final String TAG = "UpdateAccountService";

	public static final String ACTION = "com.ralvavik.android.action.UPDATE_ACCOUNT_SERVICE";
	public static final String successAction = TAG + ".Success";
	public static final String failureAction = TAG + ".Failure";

	public UpdateAccountService() {
		super(TAG);
	}

	@Override
	public void onHandleIntent(Intent intent) {
		Logger.getInstance().logWithTag(TAG, "Starting update account service");

		try {
			AccountContainer result = InstapaperApiClient.getRalvavikService().getAccount(User.getUserToken());

			if (User.isAnonymous()) {
				User.applyAccountContainer(result);
			}
			else {
				User.saveAccountContainer(result);
			}

			// Applied before the success broadcast, so receivers already see the new settings.
			PreferencesManager.getInstance().applySettings(result.getResults().getAccount().getSettings());

			Intent sendIntent = new Intent(ACTION);
			sendIntent.putExtra(Intent.EXTRA_RETURN_RESULT, successAction);
			LocalBroadcastManager.getInstance(this).sendBroadcast(sendIntent);
		}
		catch (RuntimeException e) {
			// Only RuntimeExceptions are caught; when handleApiError returns true, no broadcast is
			// sent, so a listener on ACTION hears neither success nor failure.
			if (!InstapaperApiClient.handleApiError(e, null, false)) {
				Logger.getInstance().logException(e);
				Intent sendIntent = new Intent(ACTION);
				sendIntent.putExtra(Intent.EXTRA_RETURN_RESULT, failureAction);
				LocalBroadcastManager.getInstance(this).sendBroadcast(sendIntent);
			}
		}
	}
}
