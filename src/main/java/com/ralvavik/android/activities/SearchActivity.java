package com.ralvavik.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.ralvavik.android.R;
import com.ralvavik.android.fragments.SearchFragment;

/**
 * Hosts SearchFragment, whose search field sits in the toolbar.
 */
public class SearchActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment goes straight into the base layout's content frame.
        inflateBaseLayout();
        setTitle(R.string.search_title);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // A recreated activity gets its fragment, and the query it holds, back from the fragment
        // manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_frame, new SearchFragment(), SearchFragment.TAG)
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
