/*
 * Sends each launch to one of three screens and then finishes itself, so back does not return to
 * it. A VIEW intent whose host equals scroll_host_name, or whose path contains it, goes to
 * ScrollLoginActivity with the same data and action. Any other launch goes to NavDrawerActivity
 * when a user token is stored and to LoginActivity when it is not.
 */
package com.ralvavik.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class SplashScreenActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		final String action = intent.getAction();
		final Uri data = intent.getData();

		// If the app was opened by a scroll link, send the user to the scroll login
		Logger.getInstance().logCheckpoint(String.format("SplashScreenActivity started from %s", data != null ? data.toString() : null));
		// A link matches either by its host or by the name appearing anywhere in its path.
		if (Intent.ACTION_VIEW.equals(action)
				&& data != null
				&& (data.getHost().equals(UIUtils.getString(R.string.scroll_host_name)) ||
				data.getPath().contains(UIUtils.getString(R.string.scroll_host_name)))) {
			Logger.getInstance().logCheckpoint("Send user from splash to scroll Login");
			Intent scrollActivityIntent = new Intent(this, ScrollLoginActivity.class);
			scrollActivityIntent.setData(data);
			scrollActivityIntent.setAction(Intent.ACTION_VIEW);
			startActivity(scrollActivityIntent);
		} else {
			// StringUtils.isNotEmpty treats a null token and an empty token alike, both leading to
			// login.
			if (StringUtils.isNotEmpty(User.getUserToken())) {
				Logger.getInstance().logCheckpoint("Send user from splash to shared links (user cached)");
				startActivity(new Intent(this, NavDrawerActivity.class));
			} else {
				Logger.getInstance().logCheckpoint("Send user from splash to login");
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
		// Runs on every branch, right after the next activity is started.
		finish();
	}
}
