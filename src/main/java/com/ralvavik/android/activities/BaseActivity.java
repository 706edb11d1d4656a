/*
 * Base activity that wraps every content view in a shared layout with a progress bar, owns a
 * loading dialog, and on resume decides whether to show a rating prompt from counters kept in its
 * own preferences file. onStop stores the current time and starts the application timer. onStart,
 * when that timer has expired, compares the stored time with now and resets filters if the
 * calendar day differs, then cancels the timer.
 */
package com.ralvavik.android.activities;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;

import icepick.Icepick;

import java.util.Calendar;

public class BaseActivity extends AppCompatActivity {
    /**
     * Read in onCreate and read again in onStart from the preference that onStop updates, so
     * onStart compares against the last stop time.
     */
    public Long lastLaunched;
    /**
     * Built in onCreate as a non-cancelable indeterminate progress dialog; showDialog and
     * dismissDialog act on it only when it is non-null.
     */
    public AlertDialog loadingDialog;
    /**
     * Set by inflateBaseLayout, so it stays null until a setContentView overload runs; the show
     * and hide methods check for that.
     */
    public ProgressBar progressBar;

    public void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public AlertDialog getDialog() {
        return loadingDialog;
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
            Logger.getInstance().log2(LogLevel.INFO, "Hid progress bar");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores Icepick-saved fields before any other setup reads them.
        Icepick.restoreInstanceState(this, savedInstanceState);

        PreferencesManager prefs = PreferencesManager.getInstance();
        // Defaults to 0 when onStop has never stored a time.
        lastLaunched = prefs.appPrefs.getLong("app_last_launched", 0L);

        if (loadingDialog == null) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(UIUtils.getString(R.string.loading_message));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            loadingDialog = dialog;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // No prompt logic runs without a signed-in user id, or unless the production string parses
        // as true; Boolean.parseBoolean treats anything but "true", in any case, as false.
        if (User.getUserId() == 0) return;
        if (!Boolean.parseBoolean(getString(R.string.production)))
            return;

        // Test mode ignores the stored dontshow and rateclicked flags and all counters, and
        // prompts on every qualifying resume.
        final boolean debug = getResources().getBoolean(R.bool.appirator_test_mode);

        String PREF_NAME = getPackageName() + ".appirater";
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        if (!debug && (prefs.getBoolean("dontshow", false) || prefs.getBoolean("rateclicked", false))) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        if (debug) {
            SafeParcelWriter.showRatePrompt(this, editor);
            return;
        }

        // Every counter defaults to 0, so a first run starts from zero.
        long launch_count = prefs.getLong("launch_count", 0);
        long event_count = prefs.getLong("event_count", 0);
        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        long date_reminder_pressed = prefs.getLong("date_reminder_pressed", 0);

        try {
            // Example: stored versioncode 5, current 6, so event_count is stored as 0,
            // launch_count becomes 1 below, and 6 is stored.
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

            // a new app version restarts the launch and event counters
            if (prefs.getInt("versioncode", 0) != versionCode) {
                editor.putLong("event_count", 0);
                launch_count = event_count = 0;
            }
            editor.putInt("versioncode", versionCode);
        } catch (Exception e) {
            // counters stay as stored when the version cannot be read
        }

        // Each resume of any BaseActivity that gets this far counts as one launch.
        launch_count += 1;
        editor.putLong("launch_count", launch_count);

        // Records the first launch time only once; later resumes keep it.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        if (launch_count >= getResources().getInteger(R.integer.appirator_launches_until_prompt)) {
            // Example: days_until_prompt 3 with first launch at T allows the prompt from T +
            // 259,200,000 ms, and only once event_count also meets its threshold.
            if (System.currentTimeMillis() >= date_firstLaunch + getResources().getInteger(R.integer.appirator_days_until_prompt) * 24 * 60 * 60 * 1000L &&
                    event_count >= getResources().getInteger(R.integer.appirator_events_until_prompt)) {

                // With no reminder time stored, prompt now; otherwise wait days_before_reminding
                // days after that time.
                if (date_reminder_pressed == 0) {
                    SafeParcelWriter.showRatePrompt(this, editor);
                } else {
                    if (System.currentTimeMillis() >= date_reminder_pressed + getResources().getInteger(R.integer.appirator_days_before_reminding) * 24 * 60 * 60 * 1000L) {
                        SafeParcelWriter.showRatePrompt(this, editor);
                    }
                }
            }
        }

        // commit writes launch_count, date_firstlaunch and versioncode synchronously on the
        // calling thread.
        editor.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        RalvavikApp app = (RalvavikApp) getApplication();

        // The day check runs only when the application timer expired while the app was stopped.
        if (app.timerExpired) {
            lastLaunched = PreferencesManager.getInstance().appPrefs.getLong("app_last_launched", 0L);
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            Calendar last = Calendar.getInstance();
            last.setTimeInMillis(lastLaunched);
            // Compares calendar day, month and year in the default time zone; example: stop at
            // 23:59, restart at 00:01 the next day gives different days and resets filters, and a
            // stored 0 also differs from today.
            boolean sameDay = now.get(Calendar.DAY_OF_MONTH) == last.get(Calendar.DAY_OF_MONTH)
                    && now.get(Calendar.MONTH) == last.get(Calendar.MONTH)
                    && now.get(Calendar.YEAR) == last.get(Calendar.YEAR);
            if (!sameDay) {
                SafeParcelWriter.resetFiltersForNewDay(this);
            }
        }
        // The timer is cancelled on every start, whether or not it expired.
        app.cancelTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        PreferencesManager prefs = PreferencesManager.getInstance();
        long newTimestamp = System.currentTimeMillis();
        // This write is what onStart reads back on the next start.
        prefs.appPrefs.edit().putLong("app_last_launched", newTimestamp).apply();
        ((RalvavikApp) getApplication()).startTimer();
    }

    @Override
    public void setContentView(View contents) {
        // Every overload builds the base layout first, then puts content inside its frame, so
        // progressBar exists for any layout.
        ViewGroup base = inflateBaseLayout();
        base.addView(contents);
    }

    public void showDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void showProgressBar() {
        if (progressBar != null) {
            // Each show fades alpha from 0 to 1 over 500 ms, even if the bar is already visible.
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(progressBar, View.ALPHA, 0f, 1f);
            fadeIn.setDuration(500);
            fadeIn.start();
            progressBar.setVisibility(View.VISIBLE);
            Logger.getInstance().log2(LogLevel.INFO, "Showed progress bar");
        }
    }

    public void warmUpWebView() {
        // Constructs and discards a WebView on API 24 and above; on older versions nothing
        // happens.
        if (Build.VERSION.SDK_INT >= 24) {
            new WebView(this);
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        ViewGroup base = inflateBaseLayout();
        // Inflates the layout and attaches it straight into the frame.
        getLayoutInflater().inflate(layoutResId, base, true);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        ViewGroup base = inflateBaseLayout();
        base.addView(view, params);
    }

    public ViewGroup inflateBaseLayout() {
        // Goes through the AppCompat delegate rather than this class's own setContentView, which
        // would inflate the base layout again.
        getDelegate().setContentView(R.layout.activity_base);
        progressBar = (ProgressBar) findViewById(R.id.activity_bar);
        // The bar starts hidden until showProgressBar runs.
        progressBar.setVisibility(View.INVISIBLE);
        int progressTint = getResources().getColor(R.color.progress_tint);
        // MULTIPLY blends the tint color with the indeterminate drawable's own colors.
        progressBar.getIndeterminateDrawable().setColorFilter(progressTint, PorterDuff.Mode.MULTIPLY);
        // Callers add their content to this frame, not to the root of the base layout.
        return (ViewGroup) findViewById(R.id.activity_frame);
    }

}
