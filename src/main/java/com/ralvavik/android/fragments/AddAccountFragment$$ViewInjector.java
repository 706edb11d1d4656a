/*
 * Binds an AddAccountFragment's views to its fields and wires its click handlers. inject looks up
 * each required view by id in source through the finder, stores the skip button, login container
 * and progress bar on the target, and attaches listeners that call the fragment's skip and Twitter
 * methods. reset clears only the three stored fields.
 */
package com.ralvavik.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class AddAccountFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final AddAccountFragment target, Object source) {
        View view;
        // The third argument names the field and method that need this view, so that a missing id
        // can be reported.
        view = finder.findRequiredView(source, R.id.btnSkip, "field 'btnSkip' and method 'onSkipAddAccounts'");
        target.btnSkip = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                target.onSkipAddAccounts();
            }
        });
        target.llLoginContainer = (LinearLayout) finder.findRequiredView(source, R.id.llLoginContainer, "field 'llLoginContainer'");
        target.pbAddAccounts = (ProgressBar) finder.findRequiredView(source, R.id.pbAddAccounts, "field 'pbAddAccounts'");
        // The Twitter button gets a click handler but no field, which is why reset has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.btnTwitter, "method 'onTwitterLogin'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                target.onTwitterLogin();
            }
        });
    }

    public static void reset(AddAccountFragment target) {
        target.btnSkip = null;
        target.llLoginContainer = null;
        target.pbAddAccounts = null;
    }
}
