package com.ralvavik.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import backend.BackendServer;
import com.ralvavik.android.Backend;
import com.ralvavik.android.app.User;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rate-the-app prompt, asked on resume by every screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    @Test
    public void theTenthLaunchAWeekAfterTheFirstAsksForARatingUntilTheUserDeclines() throws Exception {
        BackendServer backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {}}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
        Context app = RuntimeEnvironment.getApplication();
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        SharedPreferences rating = app.getSharedPreferences(app.getPackageName() + ".appirater", 0);
        rating.edit().putInt("versioncode", versionCode).putLong("launch_count", 8)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L).commit();

        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup();
        assertNull("the ninth launch asks nothing", ShadowAlertDialog.getLatestAlertDialog());
        settings.pause().resume();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Ralvavik", shadowOf(prompt).getTitle().toString());

        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rating.getBoolean("dontshow", false));
        ShadowAlertDialog.reset();
        settings.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(10, rating.getLong("launch_count", 0));
        backend.stop();
    }
}
