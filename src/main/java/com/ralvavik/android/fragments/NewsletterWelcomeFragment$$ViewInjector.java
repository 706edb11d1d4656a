/*
 * Binds the welcome fragment's views from an inflated layout: the send-time spinner goes into a
 * field, and two buttons get click handlers. One handler calls onClickLetsGo. The other calls the
 * target's listener.onClose() directly, so the fragment must already be attached. reset clears
 * only the spinner field, because the click handlers hold no fields.
 */
package com.ralvavik.android.fragments;

import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class NewsletterWelcomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.NewsletterWelcomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spSendTime, "field 'spSendTime'");
    target.spSendTime = (Spinner) view;
    view = finder.findRequiredView(source, R.id.btnLetsGo, "method 'onClickLetsGo'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onClickLetsGo();
        }
      });
    view = finder.findRequiredView(source, R.id.btnClose, "method 'onClickedClose'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          // target.listener is read when the click happens, not at inject time, so it uses
          // whatever listener onAttach stored most recently.
          target.listener.onClose();
        }
      });
  }

  public static void reset(com.ralvavik.android.fragments.NewsletterWelcomeFragment target) {
    target.spSendTime = null;
  }
}
