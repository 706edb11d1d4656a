package com.ralvavik.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.RalvavikProActivity;
import com.ralvavik.android.activities.SettingsActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.ConfigHelper;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.PocketAccessInfo;
import com.ralvavik.android.models.PocketOAuthPayload;
import com.ralvavik.android.net.InstapaperApiClient;
import com.ralvavik.android.preferences.InstapaperAccountPreference;
import com.ralvavik.android.preferences.KeywordFiltersPreference;
import com.ralvavik.android.preferences.PocketAccountPreference;
import com.ralvavik.android.preferences.SettingsSwitchPreference;
import com.ralvavik.android.preferences.TimeZonePreference;
import com.ralvavik.android.preferences.TwitterAccountPreference;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The main settings screen, built in code because the account rows have only Context
 * constructors: linked accounts, account settings, the browser choices, the e-mail and push
 * screens, and Pro. It also finishes Pocket's sign-in when the browser returns to the app.
 */
public class SettingsFragment extends PreferenceFragment {

    public static final String TAG = SettingsFragment.class.getSimpleName();
    public static final int UPGRADE_TO_PRO_REQUEST = 10001;

    public PocketAccountPreference pocketPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        // The screen is set before rows are added, so categories are attached when they fill.
        setPreferenceScreen(screen);

        // Linked accounts
        PreferenceCategory accounts = addCategory(screen, getString(R.string.title_settings_accounts));
        TwitterAccountPreference twitter = new TwitterAccountPreference(context);
        twitter.setTitle(R.string.title_settings_accounts_twitter);
        accounts.addPreference(twitter);
        pocketPreference = new PocketAccountPreference(context);
        pocketPreference.setTitle(R.string.share_action_pocket_title);
        accounts.addPreference(pocketPreference);
        InstapaperAccountPreference instapaper = new InstapaperAccountPreference(context);
        instapaper.setTitle(R.string.title_settings_dialog_instapaper);
        accounts.addPreference(instapaper);

        // Account settings, kept by PreferencesManager and uploaded when the user leaves
        PreferenceCategory preferences = addCategory(screen, getString(R.string.title_settings_preferences));
        preferences.addPreference(createSettingsSwitch(context, R.string.key_pref_public_feed, R.string.title_settings_public_feed));
        TimeZonePreference timeZone = new TimeZonePreference(context);
        timeZone.setKey(getString(R.string.key_pref_time_zone));
        timeZone.setTitle(R.string.title_settings_time_zone);
        timeZone.setDialogTitle(R.string.title_settings_time_zone);
        preferences.addPreference(timeZone);
        final SettingsSwitchPreference darkMode = createSettingsSwitch(context, R.string.key_pref_dark_mode, R.string.title_settings_dark_mode);
        final Preference.OnPreferenceChangeListener darkModeListener = darkMode.getOnPreferenceChangeListener();
        darkMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // SettingsActivity rebuilds the screens in the new theme on the way back.
                PreferencesManager.getInstance().appPrefs.edit().putBoolean("darkModeUpdated", true).apply();
                return darkModeListener.onPreferenceChange(preference, newValue);
            }
        });
        preferences.addPreference(darkMode);
        // Local choices only; story and link openers read them from the default preferences.
        preferences.addPreference(createBrowserSwitch(context, R.string.key_story_browser, R.string.title_settings_story_browser));
        preferences.addPreference(createBrowserSwitch(context, R.string.key_link_browser, R.string.title_settings_link_browser));

        // E-mail and push notification screens
        PreferenceCategory notifications = addCategory(screen, getString(R.string.title_settings_notifications));
        notifications.addPreference(createScreenLink(context, getString(R.string.email_settings), 3));
        notifications.addPreference(createScreenLink(context, getString(R.string.push_settings), 2));

        // Pro: its settings and keyword filters for Pro users, the upgrade for everyone else
        String proTitle = ConfigHelper.getRalvavikProMenuTitle();
        PreferenceCategory pro = addCategory(screen, proTitle);
        if (User.isActivePro()) {
            pro.addPreference(createScreenLink(context, proTitle, 4));
            KeywordFiltersPreference keywordFilters = new KeywordFiltersPreference(context, null);
            keywordFilters.setTitle(R.string.title_settings_keyword_filters);
            pro.addPreference(keywordFilters);
        } else {
            Preference upgrade = new Preference(context);
            upgrade.setTitle(proTitle);
            upgrade.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Logger.getInstance().logCheckpoint("Selected upgrade to pro (settings)");
                    // Started from the activity, which hands the result back to this fragment.
                    getActivity().startActivityForResult(RalvavikProActivity.newIntent(getActivity()), UPGRADE_TO_PRO_REQUEST);
                    return true;
                }
            });
            pro.addPreference(upgrade);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    /**
     * A finished upgrade opens the Pro settings, which greet the new Pro user once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPGRADE_TO_PRO_REQUEST && resultCode == Activity.RESULT_OK && getActivity() != null) {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            intent.putExtra("settingsTypeKey", 4);
            intent.putExtra("isNewProUser", true);
            startActivity(intent);
        }
    }

    /**
     * Called with the intent data each time SettingsActivity resumes. Only Pocket's callback is
     * handled: the request token saved by PocketAccountPreference is traded for the access token
     * and user name. The data is cleared so a later resume does not trade it again.
     */
    public void handleOAuthCallback(Uri uri) {
        if (!StringUtils.equals(uri.getPath(), "/pocketauthcallback")) {
            return;
        }
        getActivity().getIntent().setData(null);

        final PreferencesManager preferences = PreferencesManager.getInstance();
        final String tokenKey = getString(R.string.key_pref_pocket_access_token);
        final String usernameKey = getString(R.string.key_pref_pocket_username);
        final Context context = getActivity();

        PocketOAuthPayload payload = new PocketOAuthPayload();
        payload.setConsumerKey("YOUR_POCKET_CONSUMER_KEY");
        payload.setCode(preferences.getSettingString(tokenKey));

        Logger.getInstance().log2(LogLevel.INFO, "Get pocket access token");
        InstapaperApiClient.getPocketService().getAccessToken(payload, new Callback<PocketAccessInfo>() {
            @Override
            public void success(PocketAccessInfo accessInfo, Response response) {
                Logger.getInstance().log2(LogLevel.INFO, "Connected Pocket account");
                preferences.setSettingString(tokenKey, accessInfo.getAccessToken());
                preferences.setSettingString(usernameKey, accessInfo.getUsername());
                pocketPreference.setUsername(accessInfo.getUsername());
                // The summary is read again when the row is redrawn.
                pocketPreference.setSummary(accessInfo.getUsername());
            }

            @Override
            public void failure(RetrofitError error) {
                // The request token is useless now, so it goes and the row asks to sign in again.
                preferences.resetSetting(tokenKey);
                Logger.getInstance().logException(error);
                UIUtils.showGenericErrorToast(context);
            }
        });
    }

    private PreferenceCategory addCategory(PreferenceScreen screen, String title) {
        PreferenceCategory category = new PreferenceCategory(getActivity());
        category.setTitle(title);
        screen.addPreference(category);
        return category;
    }

    private SettingsSwitchPreference createSettingsSwitch(Context context, int keyResId, int titleResId) {
        // The key must be set before the switch reads its stored value, which happens when it is
        // attached to the screen.
        SettingsSwitchPreference preference = new SettingsSwitchPreference(context);
        preference.setKey(getString(keyResId));
        preference.setDefaultValue(PreferencesManager.getInstance().getSettingBoolean(getString(keyResId)));
        preference.setTitle(titleResId);
        return preference;
    }

    private SwitchPreference createBrowserSwitch(Context context, int keyResId, int titleResId) {
        SwitchPreference preference = new SwitchPreference(context);
        preference.setKey(getString(keyResId));
        preference.setTitle(titleResId);
        preference.setDefaultValue(false);
        return preference;
    }

    /**
     * A row that opens SettingsActivity on another settings screen (2 push, 3 e-mail, 4 Pro).
     */
    private Preference createScreenLink(Context context, String title, int settingsType) {
        Preference preference = new Preference(context);
        preference.setTitle(title);
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra("settingsTypeKey", settingsType);
        preference.setIntent(intent);
        return preference;
    }
}
