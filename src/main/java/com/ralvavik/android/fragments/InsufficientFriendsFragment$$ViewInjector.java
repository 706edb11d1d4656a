/*
 * Connects the insufficient-friends layout to its fragment. Both buttons are looked up by id and
 * given click listeners that call onTwitterButtonClick and onInviteFriendsClick. The explanation
 * text view is stored in tvEmptyExplanation. reset clears only that field, since no field of the
 * fragment holds the buttons.
 */
package com.ralvavik.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class InsufficientFriendsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.InsufficientFriendsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnTwitter, "field 'btnTwitter' and method 'onTwitterButtonClick'");
    Button twitterButton = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // target is final so the anonymous listener can capture it, and each click calls the
          // fragment method at the moment of the click.
          target.onTwitterButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnInviteFriends, "field 'btnInviteFriends' and method 'onInviteFriendsClick'");
    Button inviteFriendsButton = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onInviteFriendsClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tvEmptyExplanation, "field 'tvEmptyExplanation'");
    target.tvEmptyExplanation = (TextView) view;
  }

  public static void reset(com.ralvavik.android.fragments.InsufficientFriendsFragment target) {
    target.tvEmptyExplanation = null;
  }
}
