/*
 * Settings entry that opens the keyword filter screen for active Pro users only; for anyone else
 * the click does nothing.
 */
package com.ralvavik.android.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.ralvavik.android.activities.KeywordFilterActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.logging.Logger;

public class KeywordFiltersPreference extends Preference {

  public Context context;

  @SuppressWarnings("unused")
  public KeywordFiltersPreference(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;

    setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override public boolean onPreferenceClick(Preference preference) {

        if (User.isActivePro()) {
          Logger.getInstance().logFormatted("Selected Keyword Filters (%s)", new Object[]{"settings"});
          KeywordFiltersPreference.this.context.startActivity(
              KeywordFilterActivity.createIntent(KeywordFiltersPreference.this.context));
        }

        // The result mirrors isActivePro, so a click from a user without Pro returns false and is
        // reported as unhandled.
        return User.isActivePro();
      }
    });
  }
}
