/*
 * Binds the views of the YourInfoFragment layout to the fragment's fields and connects the Twitter
 * and Facebook buttons to its click methods. inject finds each view by resource id in source
 * through finder, casts it to the field's type and assigns it. reset sets the same nine fields
 * back to null.
 */
package com.ralvavik.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class YourInfoFragment$$ViewInjector {
  /**
   * Each description string names the field, and the method where there is one, so that
   * ButterKnife can name them if the id is missing from source.
   */
  public static void inject(ButterKnife.Finder finder, final YourInfoFragment target, Object source) {
    target.lvAccounts = (ListView) finder.findRequiredView(source, R.id.lvAccounts, "field 'lvAccounts'");
    target.llAccounts = (LinearLayout) finder.findRequiredView(source, R.id.llAccounts, "field 'llAccounts'");
    target.rlMoreAccounts = (RelativeLayout) finder.findRequiredView(source, R.id.rlMoreAccounts, "field 'rlMoreAccounts'");
    // One local is reused for both buttons because each view needs a field assignment and a click
    // listener.
    View view;
    view = finder.findRequiredView(source, R.id.btnTwitter, "field 'btnTwitter' and method 'onTwitterLogin'");
    target.btnTwitter = (Button) view;
    // The listener ignores the clicked View and calls onTwitterLogin on target, which is why
    // target is declared final.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onTwitterLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.btnFacebook, "field 'btnFacebook' and method 'onFacebookButtonClick'");
    target.btnFacebook = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onFacebookButtonClick();
        }
      });
    target.tvNewslettersSection = (TextView) finder.findRequiredView(source, R.id.tvNewslettersSection, "field 'tvNewslettersSection'");
    target.rlNewsletters = (RelativeLayout) finder.findRequiredView(source, R.id.rlNewsletters, "field 'rlNewsletters'");
    target.rvNewsletters = (RecyclerView) finder.findRequiredView(source, R.id.rvNewsletters, "field 'rvNewsletters'");
    target.pbNewsletters = (ProgressBar) finder.findRequiredView(source, R.id.pbNewsletters, "field 'pbNewsletters'");
  }

  /**
   * Clears exactly the fields that inject sets, including both buttons, so no view references
   * remain.
   */
  public static void reset(YourInfoFragment target) {
    target.lvAccounts = null;
    target.llAccounts = null;
    target.rlMoreAccounts = null;
    target.btnTwitter = null;
    target.btnFacebook = null;
    target.tvNewslettersSection = null;
    target.rlNewsletters = null;
    target.rvNewsletters = null;
    target.pbNewsletters = null;
  }
}
