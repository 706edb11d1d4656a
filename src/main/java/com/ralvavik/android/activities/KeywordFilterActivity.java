/*
 * Hosts a KeywordFilterFragment in the flKeywordFilter container under the tag
 * KeywordFilterFragment.TAG. A fresh start creates the fragment, and a recreation looks up the one
 * the fragment manager restored by that tag. The fragment is then put in the container unless it
 * is declared in the layout. Up navigation acts as back, and when the activity is finishing,
 * onPause removes the fragment.
 */
package com.ralvavik.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.ralvavik.android.R;
import com.ralvavik.android.fragments.KeywordFilterFragment;
import com.ralvavik.android.logging.Logger;

public class KeywordFilterActivity extends BaseActivity {

    public static final String TAG = KeywordFilterActivity.class.getSimpleName();

    public Fragment filterFragment;

    public static Intent createIntent(Context context) {
        return new Intent(context, KeywordFilterActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyword_filter);

        ButterKnife.inject(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //Make sure the fragment is available in all state to prevent null pointer exception
        Logger.getInstance().logWithTag(TAG, "Setting up Keyword Filter Activity");
        if (savedInstanceState != null) { //Restoring
            Logger.getInstance().logWithTag(TAG, "Restoring an existing Fragment");
            // The lookup relies on the same tag that the replace below uses, so the restored
            // instance is found under KeywordFilterFragment.TAG.
            this.filterFragment = this.getSupportFragmentManager().findFragmentByTag(KeywordFilterFragment.TAG);

        } else { //Creating new
            if (this.filterFragment == null) {
                Logger.getInstance().logWithTag(TAG, "Creating a new Fragment");
                this.filterFragment = new KeywordFilterFragment();
            }
        }

        //Replacing the fragment
        if (!this.filterFragment.isInLayout()) {
            Logger.getInstance().logWithTag(TAG, "Replace the Fragment");
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.flKeywordFilter, this.filterFragment, KeywordFilterFragment.TAG);
            fragmentTransaction.commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the home (up) item is handled here, by running back navigation; every other item
        // goes to super.
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // isFinishing is false for an ordinary pause or a configuration-change restart, so the
        // fragment is removed only when the activity is really closing.
        if (this.isFinishing()) {
            Logger.getInstance().logWithTag(TAG, "onPause and activity finishing, lets cleanup");

            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(filterFragment);
            fragmentTransaction.commit();
        }
    }
}
