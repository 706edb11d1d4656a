/*
 * Account preference that keeps its summary text in its own field: setSummary stores the text as a
 * String, and getSummary combines that field with the default account string.
 */
package com.ralvavik.android.preferences;

import android.content.Context;
import android.preference.Preference;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;

public class LinkedinAccountPreference extends Preference {

  public Context context;
  public String summary;

  @Override public CharSequence getSummary() {
    return SafeParcelWriter.orFallback(summary, context.getString(R.string.default_settings_account));
  }

  @Override public void setSummary(CharSequence summary) {
    super.setSummary(summary);
    // summary must be non-null, because toString is called on it.
    this.summary = summary.toString();
  }

  protected LinkedinAccountPreference() {
    super(null);
  }
}
