/*
 * Binds LoginFragment's views from a layout source. Each required view is looked up by id, cast,
 * and stored in the matching field. The skip and Twitter buttons also get click listeners that
 * call onSkipLogin and onTwitterLogin. reset nulls the same five fields.
 */
package com.ralvavik.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class LoginFragment$$ViewInjector {
  /**
   * findRequiredView throws when an id is absent, and the description string becomes part of that
   * error text. The listeners capture target, so the target's handlers run on a click for as long
   * as the views keep these listeners.
   */
  public static void inject(ButterKnife.Finder finder, final LoginFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivRalvavikLogo, "field 'ivRalvavikLogo'");
    target.ivRalvavikLogo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.llLoginContainer, "field 'llLoginContainer'");
    target.llLoginContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btnSkip, "field 'btnSkip' and method 'onSkipLogin'");
    target.btnSkip = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View v
        ) {
          target.onSkipLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.pbLogin, "field 'pbLogin'");
    target.pbLogin = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.btnTwitter, "field 'btnTwitter' and method 'onTwitterLogin'");
    target.btnTwitter = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View v
        ) {
          target.onTwitterLogin();
        }
      });
  }


  /**
   * Only the field references are cleared. The click listeners set in inject stay attached to the
   * views.
   */
  public static void reset(LoginFragment target) {
    target.ivRalvavikLogo = null;
    target.llLoginContainer = null;
    target.btnSkip = null;
    target.pbLogin = null;
    target.btnTwitter = null;
  }
}
