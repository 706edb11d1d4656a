/*
 * Looks up the views of LoginServicesFragment's layout by id into local variables only, so a
 * missing id still makes inject throw. Click listeners are set on the skip, learn-more, Facebook
 * and Twitter buttons. Nothing is written to the target, and reset does nothing.
 */
package com.ralvavik.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class LoginServicesFragment$$ViewInjector {
  // The deprecated fragment no longer has the bound fields or click handlers; views are only looked up.
  public static void inject(ButterKnife.Finder finder, final LoginServicesFragment target, Object source) {
    View view;
    // The descriptions still name fields and methods, but they only supply the text of the error
    // thrown when an id is missing.
    view = finder.findRequiredView(source, R.id.btnSkip, "field 'btnSkip' and method 'skipPressed'");
    Button btnSkip = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View v
        ) {
          throw null;
        }
      });
    view = finder.findRequiredView(source, R.id.tvTagLine, "field 'tvTagLine'");
    TextView tvTagLine = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnLearnMore, "field 'btnLearnMore' and method 'onLearnMore'");
    Button btnLearnMore = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View v
        ) {
          throw null;
        }
      });
    view = finder.findRequiredView(source, R.id.btnFacebook, "field 'btnFacebook' and method 'onFacebookButtonClick'");
    Button btnFacebook = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View v
        ) {
          throw null;
        }
      });
    view = finder.findRequiredView(source, R.id.btnTwitter, "field 'btnTwitter' and method 'onTwitterLogin'");
    Button btnTwitter = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View v
        ) {
          throw null;
        }
      });
    view = finder.findRequiredView(source, R.id.ivRalvavikLogo, "field 'ivRalvavikLogo'");
    ImageView ivRalvavikLogo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.llLoginContainer, "field 'llLoginContainer'");
    LinearLayout llLoginContainer = (LinearLayout) view;
  }


  /**
   * Left empty because inject stores no reference on the target.
   */
  public static void reset(LoginServicesFragment target) {
  }
}
