/*
 * Connects and disconnects a Pocket account from settings. A click checks the stored connection
 * state. When connected, a confirmation dialog clears the stored username and token. Otherwise
 * requestAuthToken asks the Pocket service for a request code, saves it under the access-token key
 * and opens the Pocket authorization page in a browser with that code and a redirect URI. username
 * is chosen once in the constructor and changes afterwards only through the remove action or
 * setUsername.
 */
package com.ralvavik.android.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.Preference;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.PocketOAuthPayload;
import com.ralvavik.android.net.InstapaperApiClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.MessageBuilder;

public class PocketAccountPreference extends Preference {

  public Context context;
  public PreferencesManager preferences;
  /**
   * Holds the stored account name, the sign-in prompt, or null after removal; getSummary is
   * computed from it.
   */
  public String username;

  public PocketAccountPreference(Context context) {
    super(context);
    this.context = context;
    preferences = PreferencesManager.getInstance();

    // The connection state is read once here, whereas the click handler below checks it again on
    // every click.
    if (preferences.isPlatformConnected(Utils.ExternalPlatforms.POCKET)) {
      username = preferences.getSettingString(this.context.getString(R.string.key_pref_pocket_username));
    } else {
      username = this.context.getString(R.string.settings_tap_signin);
    }
    setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override public boolean onPreferenceClick(Preference preference) {
        if (preferences.isPlatformConnected(Utils.ExternalPlatforms.POCKET)) {
          showRemoveDialog();
        } else {
          requestAuthToken();
        }

        return true;
      }
    });
  }

  private void showRemoveDialog() {
    final Resources res = context.getResources();

    Logger.getInstance().log2(LogLevel.INFO, "Showed remove Pocket account dialog");

    AlertDialog.Builder builder = SafeParcelWriter.alertDialogBuilder(context);

    builder.setTitle(res.getString(R.string.title_settings_remove_account))
    .setMessage(res.getString(R.string.settings_remove_pocket))
    .setPositiveButton(res.getString(R.string.action_remove), new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        // Resets the in-memory name and the two stored settings, username and token, so the
        // account is forgotten locally.
        username = null;
        setSummary(context.getString(R.string.default_settings_account));

        preferences.resetSetting(context.getString(R.string.key_pref_pocket_username));
        preferences.resetSetting(context.getString(R.string.key_pref_pocket_access_token));
        Logger.getInstance().log2(LogLevel.INFO, "Removed Pocket account");
      }
    })
    .setNegativeButton(res.getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
      }
    });

    AlertDialog dialog = builder.create();
    dialog.show();
  }

  public final void requestAuthToken() {
    // When offline, a failure dialog is shown and no request is made.
    if (!SafeParcelWriter.isNetworkAvailable()) {
      UIUtils.showRequestFailedDialog(context, (FragmentActivity) null);
      return;
    }

    Callback<PocketOAuthPayload> callback = new Callback<PocketOAuthPayload>() {
      @Override public void success(PocketOAuthPayload payload, Response response) {
        String token = payload.getCode();
        // The returned code is saved under the access-token key before the browser opens.
        preferences.setSettingString(context.getString(R.string.key_pref_pocket_access_token), token);

        // The authorize URL carries the code as request_token, plus the same redirect URI that was
        // sent in the request payload.
        String url = MessageBuilder.appendAndBuild(new StringBuilder()
            .append("https://getpocket.com/auth/authorize?request_token=").append(token),
            "&redirect_uri=", "http://callback.example/pocketauthcallback");
        Intent auth = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        auth.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(auth);
      }

      @Override public void failure(RetrofitError retrofitError) {
        Logger.getInstance().logException(retrofitError);
        UIUtils.showGenericErrorToast(context);
      }
    };

    Logger.getInstance().log2(LogLevel.INFO, "Got pocket token");

    // The payload carries the consumer key and the redirect URI, and the service replies with the
    // code read in success.
    PocketOAuthPayload payload = new PocketOAuthPayload();
    payload.setConsumerKey("YOUR_POCKET_CONSUMER_KEY");
    payload.setRedirectUri("http://callback.example/pocketauthcallback");

    // The call is asynchronous: control returns at once and one of the two callbacks runs later.
    InstapaperApiClient.getPocketService().getAuthToken(payload, callback);

  }

  /**
   * The summary is computed from username with the sign-in prompt as the other argument, so the
   * setSummary call in the remove action does not change what this returns.
   */
  @Override public CharSequence getSummary() {
    return SafeParcelWriter.orFallback(username, context.getString(R.string.settings_tap_signin));
  }

  /**
   * Only sets the field; unlike refreshUsername in the Instapaper preference, it does not call
   * notifyChanged.
   */
  public void setUsername(String username) {
    this.username = username;
  }
}
