/*
 * Binds the marketing fragment's two text fields and six buttons to views found in a source by id.
 * The two EditText views are assigned to fields, and each of the six buttons gets a click listener
 * that calls the matching handler method on the fragment. Each lookup goes through
 * findRequiredView, and the description string names the field or method the id is for. reset
 * clears only the two field references and leaves the listeners on their views.
 */
package com.ralvavik.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class NewsletterCurationMarketingFragment$$ViewInjector {
  /**
   * Looks up each id in source and wires it to target in place. Every listener captures target, so
   * clicks reach the same fragment instance that was injected.
   */
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.NewsletterCurationMarketingFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etCopyUrl, "field 'etCopyUrl'");
    target.etCopyUrl = (EditText) view;
    view = finder.findRequiredView(source, R.id.etInviteByEmail, "field 'etInviteByEmail'");
    target.etInviteByEmail = (EditText) view;
    // This id serves as both a field binding and a click binding, so the view is cast to Button
    // and also given a listener that calls onCopyUrlClick.
    view = finder.findRequiredView(source, R.id.btnCopyUrl, "field 'btnCopyUrl' and method 'onCopyUrlClick'");
    // The copy button must be a Button
    Button btnCopyUrl = (Button) view;
    // The listener ignores the clicked view and forwards to the handler with no arguments.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onCopyUrlClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnTwitterShare, "method 'onTwitterShareClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onTwitterShareClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnFacebookShare, "method 'onFacebookShareClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onFacebookShareClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnGenericShare, "method 'onGenericShareClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onGenericShareClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnInviteContacts, "method 'onInviteContactsClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onInviteContactsClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnInviteByEmail, "method 'onInviteByEmailClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onInviteByEmailClick();
        }
      });
  }

  /**
   * Only the field references are cleared. The click listeners stay on their views and keep their
   * reference to target for as long as those views exist.
   */
  public static void reset(com.ralvavik.android.fragments.NewsletterCurationMarketingFragment target) {
    target.etCopyUrl = null;
    target.etInviteByEmail = null;
  }
}
