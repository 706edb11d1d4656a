/*
 * Shows the pro-settings preference screen, greets a user who has just upgraded with a one-time
 * success dialog, and hides the manage-subscription entry when the loaded config says so. onCreate
 * loads the preferences from XML and reads the newProUser flag, from saved state if there is any
 * and otherwise from the fragment arguments. onCreateView then shows the dialog and clears the
 * flag. onSaveInstanceState writes the flag back, so a recreated fragment does not show the dialog
 * a second time.
 */
package com.ralvavik.android.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.ralvavik.android.R;
import com.ralvavik.android.data.ConfigHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.models.Config;

public class ProSettingsFragment extends PreferenceFragment {
    private static final String TAG = ProSettingsFragment.class.getSimpleName();
    /**
     * Read from the "isNewProUser" key; true means the upgrade-success dialog has not yet been
     * shown.
     */
    public boolean newProUser;
    public ProSettingsFragment() {
        super();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pro_settings);

        // Saved state takes priority over the arguments. Once the dialog has been shown, the saved
        // false keeps a recreated fragment from showing it again, even though the arguments still
        // hold true.
        if (savedInstanceState != null) {
            newProUser = savedInstanceState.getBoolean("isNewProUser");
        } else {
            Bundle extras = getArguments();
            newProUser = extras.getBoolean("isNewProUser", false);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        if (newProUser) {
            UIUtils.showAlertDialog(getActivity(), UIUtils.getString(R.string.ralvavik_pro_upgrade_success_title), UIUtils.getString(R.string.ralvavik_pro_upgrade_success), true, null);
            // Cleared so later view creations of this instance skip the dialog;
            // onSaveInstanceState then saves this false.
            newProUser = false;
        }


        PreferenceCategory category = (PreferenceCategory) findPreference(getString(R.string.key_ralvavik_pro_category));
        Preference subscriptionStatus = findPreference(getString(R.string.key_ralvavik_pro_manage_subscription));

        Config config = ConfigHelper.loadConfig();
        // The default is true, so with no loaded config the subscription entry stays visible.
        boolean showSubscriptionOptions = true;
        if (config != null) {
            showSubscriptionOptions = config.getRalvavikProShowSubscriptionSettings();
        }

        if (!showSubscriptionOptions) {
            category.removePreference(subscriptionStatus);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The preference hierarchy state is stored under "android:preferences" next to the flag,
        // which onCreate reads back with getBoolean.
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            Bundle hierarchyState = new Bundle();
            preferenceScreen.saveHierarchyState(hierarchyState);
            outState.putBundle("android:preferences", hierarchyState);
        }
        outState.putSerializable("isNewProUser", newProUser);
    }
}
