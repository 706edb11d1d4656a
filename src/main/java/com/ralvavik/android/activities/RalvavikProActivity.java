package com.ralvavik.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.ralvavik.android.R;
import com.ralvavik.android.data.ConfigHelper;
import com.ralvavik.android.fragments.RalvavikProWebViewFragment;

/**
 * Hosts RalvavikProWebViewFragment, which shows the Pro page and runs the subscription purchase.
 * The fragment sets RESULT_OK and closes this activity once an upgrade went through.
 */
public class RalvavikProActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, RalvavikProActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment goes straight into the base layout's content frame.
        inflateBaseLayout();
        setTitle(ConfigHelper.getRalvavikProMenuTitle());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The fragment is retained, so a recreated activity finds it again under its tag.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_frame, new RalvavikProWebViewFragment(), RalvavikProWebViewFragment.TAG)
                    .commit();
        }
    }

    /**
     * The purchase flow is started for this activity, so its result arrives here and is passed on
     * to the fragment that checks it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(RalvavikProWebViewFragment.TAG);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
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
