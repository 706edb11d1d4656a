/*
 * Binds the fragment's three view fields by ID from an inflated view and sends clicks on the
 * select-all and clear-all buttons to the fragment's matching methods, while reset drops the view
 * references again. Each lookup goes through findRequiredView, which fails with the quoted
 * description when the ID is absent from the view.
 */
package com.ralvavik.android.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class InviteContactsFragment$$ViewInjector {
  /**
   * This must run before any of the three fields are read; the fragment reaches it through
   * ButterKnife.inject right after inflating its layout.
   */
  public static void inject(final ButterKnife.Finder finder, final InviteContactsFragment target, Object source) {
    target.cvContactsDescription = (CardView) finder.findRequiredView(source, R.id.cvContactsDescription, "field 'cvContactsDescription'");
    target.tvContactsDescription = (TextView) finder.findRequiredView(source, R.id.tvContactsDescription, "field 'tvContactsDescription'");
    target.rvContacts = (RecyclerView) finder.findRequiredView(source, R.id.rvContacts, "field 'rvContacts'");
    finder.findRequiredView(source, R.id.btnSelectAll, "method 'onSelectAll'")
        .setOnClickListener(
 new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onSelectAll();
      }
    });
    finder.findRequiredView(source, R.id.btnClearAll, "method 'onClearAll'")
        .setOnClickListener(
 new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onClearAll();
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listeners stay on the buttons they were set on.
   */
  public static void reset(InviteContactsFragment target) {
    target.cvContactsDescription = null;
    target.tvContactsDescription = null;
    target.rvContacts = null;
  }
}
