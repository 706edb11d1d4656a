/*
 * Switch preference bound to one setting of one newsletter. create fills in the title, summary and
 * checked state from the NewsletterSetting and the Newsletter. Its change listener sends the new
 * value through SettingsHelper.updateNewsletterSetting. The callback returns the reloaded list,
 * and updateNewsletters picks the matching newsletter from it so that later changes use fresh
 * data.
 */
package com.ralvavik.android.preferences;

import android.content.Context;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.ralvavik.android.helpers.SettingsHelper;
import com.ralvavik.android.models.Newsletter;

import java.util.List;

public class NewsletterPreference extends SwitchPreference {
  public Newsletter newsletter;
  public SettingsHelper.NewsletterSetting setting;
  public SettingsHelper helper;

  public NewsletterPreference(Context context) {
    super(context);
    helper = new SettingsHelper(context);
  }

  public static NewsletterPreference create(final Context context, Newsletter newsletter, SettingsHelper.NewsletterSetting setting) {
    final NewsletterPreference pref = new NewsletterPreference(context);
    pref.newsletter = newsletter;
    pref.setting = setting;

    pref.setTitle(pref.setting.getTitleResId());
    pref.setSummary(pref.setting.getSummaryResId());
    pref.setChecked(pref.setting.getValue(pref.newsletter));

    pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
      @Override public boolean onPreferenceChange(Preference preference, Object newValue) {

        // The callback swaps in the reloaded newsletters. Returning true lets the switch flip
        // immediately, whatever the update's outcome.
        pref.helper.updateNewsletterSetting(pref.newsletter, pref.setting, (boolean) newValue, new SettingsHelper.UpdateNewsletterCallback() {
          @Override public void onNewslettersUpdated(List<Newsletter> newsletters) {
            pref.updateNewsletters(newsletters);
          }
        });

        return true;
      }
    });

    return pref;
  }

  /**
   * Matches by id. With no match the current newsletter is kept, and if several entries share the
   * id the last one wins.
   */
  public final void updateNewsletters(List<Newsletter> newsletters) {
    for (Newsletter n : newsletters) {
      if (n.getId() == newsletter.getId()) {
        newsletter = n;
      }
    }
  }
}
