/*
 * Fills the three view fields of an ExternalUsersAdapter row holder from the views with those ids
 * under source, casting each to its widget type. Each lookup is required and is named by the
 * quoted field description. reset sets all three fields back to null.
 */
package com.ralvavik.android.adapters;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class ExternalUsersAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ExternalUsersAdapter.ViewHolder target, Object source) {
    target.ivAccountIcon = (ImageView) finder.findRequiredView(source, R.id.ivAccountIcon, "field 'ivAccountIcon'");
    target.tvAccountName = (TextView) finder.findRequiredView(source, R.id.tvAccountName, "field 'tvAccountName'");
    target.ibRemoveAccount = (ImageButton) finder.findRequiredView(source, R.id.ibRemoveAccount, "field 'ibRemoveAccount'");
  }

  public static void reset(ExternalUsersAdapter.ViewHolder target) {
    target.ivAccountIcon = null;
    target.tvAccountName = null;
    target.ibRemoveAccount = null;
  }
}
