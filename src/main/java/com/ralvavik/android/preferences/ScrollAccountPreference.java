/*
 * Account preference that holds a context and a username and computes its summary from the
 * username and the sign-in prompt string. Nothing here assigns username, so callers set the public
 * field.
 */
package com.ralvavik.android.preferences;

import android.content.Context;
import android.preference.Preference;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;

public class ScrollAccountPreference extends Preference {
  public Context context;
  public String username;

  @Override public CharSequence getSummary() {
    return SafeParcelWriter.orFallback(username, context.getString(R.string.settings_tap_signin));
  }

  protected ScrollAccountPreference(Context context) {
    super(context);
    this.context = context;
  }
}
