package com.ralvavik.android.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.ralvavik.android.R;
import com.ralvavik.android.fragments.ScrollLoginWebViewFragment;
import com.ralvavik.android.logging.Logger;

/**
 * Opened by SplashScreenActivity for a scroll link. Shows the link, passed as the intent data, in
 * a ScrollLoginWebViewFragment.
 */
public class ScrollLoginActivity extends BaseActivity {
    public static final String TAG = ScrollLoginActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment goes straight into the base layout's content frame.
        inflateBaseLayout();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            Uri data = getIntent().getData();
            Logger.getInstance().logWithTag(TAG, "Scroll login for " + data);
            Bundle arguments = new Bundle();
            arguments.putString("url", data != null ? data.toString() : null);
            Fragment fragment = new ScrollLoginWebViewFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_frame, fragment, TAG)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
