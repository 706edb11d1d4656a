/*
 * Binds the onboarding button to its fragment and makes each click step through the three
 * onboarding layouts. inject finds the required button, stores it on the fragment and installs a
 * click listener. At click time the listener reads the fragment's layoutRes and either asks the
 * fragment's listener to show the next layout or reports that onboarding is complete. reset clears
 * the button field. The click handler dereferences target.listener, so the fragment must have been
 * attached before the button is clicked.
 */
package com.ralvavik.android.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.ralvavik.android.R;
import com.ralvavik.android.logging.Logger;

public class OnboardingFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final OnboardingFragment target, Object source) {
        // The description string appears in the error that findRequiredView raises when the layout
        // has no btnOnboarding.
        View view = finder.findRequiredView(source, R.id.btnOnboarding, "field 'btnOnboarding' and method 'onButtonClicked'");
        target.btnOnboarding = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                // Advance to the next onboarding screen, or finish on the last one
                switch (target.layoutRes) {
                    // The order is discover news, then tap star, then browse and search, and OK on
                    // the last screen ends onboarding.
                    case R.layout.layout_onboarding_browse_and_search:
                        Logger.getInstance().logCheckpoint("Selected OK on last onboarding screen");
                        target.listener.onOnboardingComplete();
                        break;
                    case R.layout.layout_onboarding_discover_news:
                        Logger.getInstance().logCheckpoint("Selected Continue on first onboarding screen");
                        target.listener.showLayout(R.layout.layout_onboarding_tap_star);
                        break;
                    case R.layout.layout_onboarding_tap_star:
                        Logger.getInstance().logCheckpoint("Selected Continue on second onboarding screen");
                        target.listener.showLayout(R.layout.layout_onboarding_browse_and_search);
                        break;
                    // On any other layout the click does nothing, so a new onboarding layout needs
                    // its own case here before it can advance.
                    default:
                        break;
                }
            }
        });
    }

    public static void reset(OnboardingFragment target) {
        target.btnOnboarding = null;
    }
}
