/*
 * Shows one of four settings screens, chosen by an integer intent extra, and sends any pending
 * settings changes to the server when the user leaves. onCreate picks and adds the fragment on a
 * fresh start, or looks it up again after recreation; onActivityResult and onResume then hand
 * results and intent data to that same fragment. onNewIntent replaces the stored intent so the
 * next onResume sees the new data. onBackPressed starts the upload and then either goes back
 * normally or, after a dark mode change, relaunches this screen with its parent stack.
 */
package com.ralvavik.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.ConfigHelper;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.fragments.NotificationSettingsFragment;
import com.ralvavik.android.fragments.ProSettingsFragment;
import com.ralvavik.android.fragments.SettingsFragment;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsActivity extends BaseActivity {

	@Override
	public void onActivityResult(int requestCode, int resultCode,
									Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Every result reaches the hosted fragment, including UPGRADE_TO_PRO_REQUEST from the pro
		// upgrade launched in onCreate.
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fragment shown in flSettingsContainer; set in onCreate and read by onActivityResult and
	 * onResume.
	 */
	public Fragment fragment;

	/**
	 * Taken from the settingsTypeKey extra and 1 when that extra or all extras are missing;
	 * numbers other than 2, 3 and 4 show the general screen.
	 */
	public int settingsType;
	public boolean upgradeToPro;
	public boolean isNewProUser;

	@Override
	public void onBackPressed() {

		// Upload modified settings
		final PreferencesManager manager = PreferencesManager.getInstance();
		// Uploads only when changes are pending, SafeParcelWriter.isNetworkAvailable() passes and a user token
		// exists. The upload is asynchronous, so its callback can run after this screen has gone.
		if (manager.shouldSaveSettings() && SafeParcelWriter.isNetworkAvailable() && User.getUserToken() != null) {
			manager.uploadSettings(new Callback<ResultsContainer>() {
				@Override
				public void success(ResultsContainer resultsContainer, Response response) {
					Logger.getInstance().log2(LogLevel.INFO, "Saved settings");
					// The pending flag is cleared only after the server accepts the upload;
					// failures leave it set.
					PreferencesManager.getInstance().setMustSaveSettings(false);
					// Each key from getRemovedKeys is deleted from settingsPrefs only after a
					// successful upload, and each deletion sets the pending flag again, so
					// removing any key makes the next back press upload again.
					for (String removedSettingsKey : manager.getRemovedKeys()) {
						manager.settingsPrefs.edit().remove(removedSettingsKey).apply();
						manager.setMustSaveSettings(true);
					}
				}

				@Override
				public void failure(RetrofitError error) {
					// A true result from handleApiError means the error was dealt with there, so
					// only the other errors are logged.
					if (InstapaperApiClient.handleApiError(error, SettingsActivity.this, false)) {
						return;
					}
					Logger.getInstance().logException(error);
				}
			});
		}
		// The flag is cleared before relaunching so the next back press goes back normally; the
		// relaunch rebuilds the parent stack plus a new SettingsActivity instead of calling
		// super.onBackPressed.
		if (manager.appPrefs.getBoolean("darkModeUpdated", false)) {
			manager.appPrefs.edit().putBoolean("darkModeUpdated", false).apply();
			TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
			taskStackBuilder.addParentStack(SettingsActivity.class);
			taskStackBuilder.addNextIntent(new Intent(this, SettingsActivity.class));
			taskStackBuilder.startActivities();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		if (getIntent().getExtras() != null) {
			final Bundle extras = getIntent().getExtras();
			settingsType = extras.containsKey("settingsTypeKey") ?
					extras.getInt("settingsTypeKey") : 1;
			isNewProUser = extras.getBoolean("isNewProUser", false);
			upgradeToPro = extras.getBoolean("upgradeToProKey", false);
		} else {
			settingsType = 1;
		}

		// On recreation the fragment manager has already restored the fragment, so it is only
		// looked up, and setTitle is not called again.
		if (savedInstanceState == null) {
			// 1: general, 2: push, 3: email, 4: pro
			switch (settingsType) {
				case 3:
					setTitle(R.string.email_settings);
					fragment = NotificationSettingsFragment.newInstance(true);
					break;
				case 2:
					setTitle(R.string.push_settings);
					fragment = NotificationSettingsFragment.newInstance(false);
					break;
				case 4: {
					setTitle(ConfigHelper.getRalvavikProMenuTitle());
					fragment = new ProSettingsFragment();
					Bundle arguments = new Bundle();
					arguments.putBoolean("isNewProUser", isNewProUser);
					// The pro screen is the only one that gets arguments: the isNewProUser flag
					// from the intent.
					fragment.setArguments(arguments);
					break;
				}
				case 1:
				default:
					setTitle(R.string.settings);
					fragment = new SettingsFragment();
			}
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.flSettingsContainer, fragment, null);
			transaction.commit();
		} else {
			fragment = getSupportFragmentManager().findFragmentById(R.id.flSettingsContainer);
		}

		// Read from the intent on every create, but launched only on the first create. The result
		// comes back as UPGRADE_TO_PRO_REQUEST through onActivityResult.
		if (upgradeToPro && savedInstanceState == null) {
			startActivityForResult(RalvavikProActivity.newIntent(this), SettingsFragment.UPGRADE_TO_PRO_REQUEST);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// onResume runs after onNewIntent, so storing the new intent here makes onResume pass its
		// data rather than the data of the first intent.
		setIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				// The up button goes through the same path as back, so pending settings are
				// uploaded and the dark mode check runs.
				onBackPressed();
				return true;
		}
		return false;
	}

	@Override
	public void onResume() {

		super.onResume();
		// Pass the intent data on to the settings fragment
		if (getIntent().getData() != null && fragment instanceof SettingsFragment) {
			((SettingsFragment) fragment).handleOAuthCallback(getIntent().getData());
		}
	}
}
