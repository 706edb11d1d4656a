package com.ralvavik.android.helpers;

import com.ralvavik.android.data.UserPreferencesManager;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.ui.DialogFactory;

public class NudgeViewHelper$4 implements DialogFactory.TwoButtonDialogListener {
  public final NudgeViewHelper helper;

  public final Constants.NudgeType nudgeType;

  public NudgeViewHelper$4(NudgeViewHelper helper, Constants.NudgeType nudgeType) {
    this.helper = helper;
    this.nudgeType = nudgeType;
  }

  @Override
  public void onPositiveClick() {
    Logger.getInstance().logCheckpoint("Import Contacts Pre-ask: accepted by user");
    // The choice is stored before launch, so later invite nudges skip the pre-ask. apply() writes
    // asynchronously.
    UserPreferencesManager.getInstance().prefs.edit().putBoolean("allowedContactImport", true).apply();
    helper.launchInviteContacts(nudgeType);
  }

  @Override
  public void onNegativeClick() {
    Logger.getInstance().logCheckpoint("Import Contacts Pre-ask: declined by user");
  }
}
