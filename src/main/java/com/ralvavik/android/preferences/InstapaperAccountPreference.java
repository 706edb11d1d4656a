/*
 * Connects and disconnects an Instapaper account from a settings screen. A click checks whether
 * the platform is connected. If it is, a confirmation dialog opens that clears the stored
 * username, token and secret; if not, a username and password dialog opens. The login path runs
 * login, which posts the credentials, parses the form-encoded token reply into settings, then
 * calls fetchCredentials to fetch and store the account name. refreshUsername then reads that
 * stored setting back into username and calls notifyChanged, so the summary computed by getSummary
 * from username is rebound.
 */
package com.ralvavik.android.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.preference.Preference;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.instapaper.Credentials;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InstapaperAccountPreference extends Preference {
  /**
   * Used for resources, strings and dialogs, and also by the network callbacks, which run after
   * their request completes.
   */
  public Context context;
  /**
   * Holds the stored account name or the sign-in prompt text, as set by refreshUsername; the
   * remove action sets it to null.
   */
  public String username;
  public PreferencesManager preferences;

  /**
   * The summary is computed from username, with the sign-in prompt passed as the other argument to
   * SafeParcelWriter.orFallback. It ignores any text given to setSummary because super.getSummary
   * is never called.
   */
  @Override public CharSequence getSummary() {
    return SafeParcelWriter.orFallback(username, context.getString(R.string.settings_tap_signin));
  }

  public InstapaperAccountPreference(Context context) {
    super(context);
    this.context = context;
    preferences = PreferencesManager.getInstance();
    // Reads the stored state before the listener is attached, so the first summary already
    // reflects whether an account is connected.
    refreshUsername();

    setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override public boolean onPreferenceClick(Preference preference) {
        // Connection state is checked on every click, so the same entry switches between remove
        // and login as the stored settings change.
        if (preferences.isPlatformConnected(Utils.ExternalPlatforms.INSTAPAPER)) {
          showRemoveDialog();
        } else {
          showLoginDialog();
        }

        return true;
      }
    });
  }

  public final void showLoginDialog() {
    final EditText usernameField = new EditText(context);
    final EditText passwordField = new EditText(context);

    LinearLayout linearLayout = new LinearLayout(context);
    linearLayout.setOrientation(LinearLayout.VERTICAL);

    // getDimension returns pixels, and dividing by density turns each padding back into a dp
    // figure before createPaddedLayoutParams receives it. For example, 24px at density 1.5 becomes
    // 16.
    float density = context.getResources().getDisplayMetrics().density;
    // One params object is shared by both fields: one padding comes from sharebar_padding and the
    // other three from compose_padding.
    LinearLayout.LayoutParams fieldLayoutParams = UIUtils.createPaddedLayoutParams(context,
        context.getResources().getDimension(R.dimen.compose_padding) / density,
        context.getResources().getDimension(R.dimen.sharebar_padding) / density,
        context.getResources().getDimension(R.dimen.compose_padding) / density,
        context.getResources().getDimension(R.dimen.compose_padding) / density);

    usernameField.setTextColor(context.getResources().getColor(R.color.text_color_primary));
    usernameField.setHint(context.getString(R.string.login_username_hint));
    linearLayout.addView(usernameField, fieldLayoutParams);

    passwordField.setTextColor(context.getResources().getColor(R.color.text_color_primary));
    passwordField.setHint(context.getString(R.string.login_password_hint));
    // The password variation is combined with TYPE_CLASS_TEXT so that the typed characters are
    // masked.
    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    linearLayout.addView(passwordField, fieldLayoutParams);

    DialogInterface.OnClickListener login = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {

        // Nothing happens unless areFieldsFilled accepts both fields. The network check follows,
        // so no request starts while offline.
        if (UIUtils.areFieldsFilled(context, new EditText[]{ usernameField, passwordField })) {
          if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showRequestFailedDialog(context, (FragmentActivity) null);
            return;
          }
          login(usernameField.getText().toString(), passwordField.getText().toString());
        }
      }
    };

    DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        // User cancelled the dialog
        dialog.dismiss();
      }
    };

    UIUtils.showInstapaperDialog(context, context.getString(R.string.title_settings_dialog_instapaper),
                                 context.getString(R.string.settings_instapaper_note), linearLayout, login, cancel);

    Logger.getInstance().log2(LogLevel.INFO, "Showed Instapaper login");

  }

  private void showRemoveDialog() {
    final Resources res = context.getResources();

    AlertDialog.Builder builder = SafeParcelWriter.alertDialogBuilder(context);

    Logger.getInstance().log2(LogLevel.INFO, "Showed remove Instapaper account dialog");

    builder.setTitle(res.getString(R.string.title_settings_remove_account))
    .setMessage(res.getString(R.string.settings_remove_instapaper))
    .setPositiveButton(res.getString(R.string.action_remove), new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        // Clears the in-memory name and the three stored settings (username, token and secret), so
        // the account is forgotten locally.
        username = null;
        setSummary(context.getString(R.string.default_settings_account));

        preferences.resetSetting(context.getString(R.string.key_pref_instapaper_username));
        preferences.resetSetting(context.getString(R.string.key_pref_instapaper_accesstoken));
        preferences.resetSetting(context.getString(R.string.key_pref_instapaper_access_secret));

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

  public final void login(final String username, final String password) {
    Callback<String> loginCallback = new Callback<String>() {
      @Override public void success(String response, Response response2) {
        Logger.getInstance().log2(LogLevel.INFO, "Succesfully logged in to Instapaper");

        // The response is form-encoded: key=value&key=value
        Map<String, String> ret = new HashMap();
        // Example: "oauth_token=abc&oauth_token_secret=xyz\n" splits into two pairs, and stripping
        // CR and LF gives the keys oauth_token and oauth_token_secret with values abc and xyz.
        // Each pair is expected to hold a value after "=", because index 1 is read.
        String[] pairs = response.split("&");

        for (int i = 0; i < pairs.length; i++) {
          String pair = pairs[i];
          String[] keyValue = pair.split("=");
          ret.put(keyValue[0].replaceAll("(\\r|\\n)", ""),
                  keyValue[1].replaceAll("(\\r|\\n)", ""));
        }

        // Only the two OAuth keys are stored; any other key is logged as an error and dropped.
        for (String key : ret.keySet()) {
          if (key.equals("oauth_token")) {
            preferences.setSettingString(context.getString(R.string.key_pref_instapaper_accesstoken), ret.get(key));
          } else if (key.equals("oauth_token_secret")) {
            preferences.setSettingString(context.getString(R.string.key_pref_instapaper_access_secret), ret.get(key));
          } else {
            Logger.getInstance().log2(LogLevel.ERROR, "Instapaper returned unknown token key");
          }
        }

        // The username lookup starts only after both tokens have been written.
        fetchCredentials();
      }

      @Override public void failure(RetrofitError retrofitError) {
        // getResponse is null when no HTTP response arrived, so it is checked before reading the
        // status. A 401 means wrong credentials and reopens the dialog for another try; any other
        // failure shows a generic toast and logs the exception.
        if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
          Logger.getInstance().log2(LogLevel.INFO, "User inputted incorrect Instapaper credentials");
          Toast.makeText(context, context.getString(R.string.login_incorrect_credentials), Toast.LENGTH_SHORT).show();
          showLoginDialog();
        } else {
          UIUtils.showGenericErrorToast(context);
          Logger.getInstance().logException(retrofitError);
        }

      }
    };

    // When already logged in, the settings under these two literal keys are reset before a new
    // token is requested.
    if (InstapaperApiClient.isInstapaperLoggedIn()) {
      PreferencesManager.getInstance().resetSetting("instapaper_accesstoken");
      PreferencesManager.getInstance().resetSetting("instapaper_accesssecret");
    }

    Logger.getInstance().log2(LogLevel.INFO, "Get instapaper access token");

    // Builds the xAuth form fields: username, password and the client_auth mode.
    Map<String, String> credentials = new HashMap<>();
    credentials.put("x_auth_username", username);
    credentials.put("x_auth_password", password);
    credentials.put("x_auth_mode", "client_auth");

    // The call is asynchronous, and one of the two callbacks above handles the outcome later.
    InstapaperApiClient.getInstapaperService().getAccessToken(credentials, loginCallback);
  }

  private void fetchCredentials() {
    preferences.getSettingString(context.getString(R.string.key_pref_instapaper_accesstoken));
    preferences.getSettingString(context.getString(R.string.key_pref_instapaper_access_secret));

    Callback<List<Credentials>> callback = new Callback<List<Credentials>>() {
      @Override public void failure(RetrofitError retrofitError) {
        UIUtils.showGenericErrorToast(context);
        Logger.getInstance().logException(retrofitError);
      }

      @Override public void success(List<Credentials> credentials, Response response) {
        Logger.getInstance().log2(LogLevel.INFO, "Succesfully retrieved Instapaper username");
        // Only the first entry is used, so the returned list must not be empty.
        Credentials c = credentials.get(0);
        preferences.setSettingString(context.getString(R.string.key_pref_instapaper_username), c.getUsername());
        refreshUsername();
      }
    };

    Logger.getInstance().log2(LogLevel.INFO, "Get instapaper access username");
    // The credentials request is sent with an empty body.
    InstapaperApiClient.getInstapaperService().getCredentials(new retrofit.mime.TypedString(""), callback);
  }

  /**
   * Chooses between the stored username and the sign-in prompt by connection state, then calls
   * notifyChanged so that views bound to this preference read getSummary again.
   */
  public final void refreshUsername() {
    if (preferences.isPlatformConnected(Utils.ExternalPlatforms.INSTAPAPER)) {
      username = preferences.getSettingString(context.getString(R.string.key_pref_instapaper_username));
    } else {
      username = context.getString(R.string.settings_tap_signin);
    }

    notifyChanged();
  }

}
