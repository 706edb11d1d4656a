package com.ralvavik.android.activities;

import com.ralvavik.android.fragments.SwipingHomeFragment;
import com.ralvavik.android.helpers.UpdateAccountHelper;

/**
 * After a successful account update, a shown home fragment has its screens rebuilt and the drawer
 * check resynced. The dialog is always dismissed and any pending dark-mode change applied.
 */
public class NavDrawerActivity$4 implements UpdateAccountHelper.UpdateAccountCallback {
    public final NavDrawerActivity activity;

    public NavDrawerActivity$4(final NavDrawerActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onSuccess() {
        if (NavDrawerActivity.getCurrentFragment(activity) instanceof SwipingHomeFragment) {
            SwipingHomeFragment swipingHomeFragment = (SwipingHomeFragment) NavDrawerActivity.getCurrentFragment(activity);
            swipingHomeFragment.resetScreens();
            activity.onScreensChanged();
            activity.setDrawerItemChecked(swipingHomeFragment.pagerPosition);
        }
        activity.dismissDialog();
        NavDrawerActivity.applyDarkModeUpdate(activity);
    }

    @Override
    public void onNoNetwork() {
        activity.dismissDialog();
        NavDrawerActivity.applyDarkModeUpdate(activity);
    }

    @Override
    public void onFailure() {
        activity.dismissDialog();
        NavDrawerActivity.applyDarkModeUpdate(activity);
    }
}
