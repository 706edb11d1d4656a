/*
 * Settings entry that opens the user's Pro subscription management URL in whatever app handles
 * ACTION_VIEW for it.
 */
package com.ralvavik.android.preferences;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;

import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.Logger;

public class ManageProSubscriptionPreference extends Preference {
  public Context context;

  @SuppressWarnings("unused")
  public ManageProSubscriptionPreference(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;

    setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override public boolean onPreferenceClick(Preference preference) {
        Logger.getInstance().logFormatted("Selected to manage purchased subscription (%s)", new Object[]{"settings"});
        String url = User.getActiveProSubscriptionUrl();
        // With no subscription URL, a toast shows the error and returning false reports the click
        // as unhandled. Otherwise the URL is parsed and launched, and true is returned.
        if (url == null) {
          UIUtils.showToast(ManageProSubscriptionPreference.this.context, R.string.ralvavik_pro_manage_subscription_error);
          return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        ManageProSubscriptionPreference.this.context.startActivity(intent);
        return true;
      }
    });
  }
}
