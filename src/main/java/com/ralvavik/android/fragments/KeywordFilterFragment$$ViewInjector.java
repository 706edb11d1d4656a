/*
 * Binds the keyword filter fragment's views from a source through the ButterKnife finder, and
 * clears them again. inject looks up each view by id, stores the list, progress bar and
 * empty-results text on the target, and makes the add button open the add-keyword dialog. reset
 * nulls the three stored fields once the view is gone.
 */
package com.ralvavik.android.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralvavik.android.R;

public class KeywordFilterFragment$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final KeywordFilterFragment target, Object source) {
        target.rvKeywordFilters = (RecyclerView) finder.findRequiredView(source, R.id.rvKeywordFilters, "field 'rvKeywordFilters'");
        target.pbKeywordFilters = (ProgressBar) finder.findRequiredView(source, R.id.pbKeywordFilters, "field 'pbKeywordFilters'");
        View view;
        // The button is not kept in a field, so the description names both the field and the click
        // method for the finder's missing-view error.
        view = finder.findRequiredView(source, R.id.fabAddKeyword, "field 'fabAddKeyword' and method 'onAddKeywordFilter'");
        FloatingActionButton fabKeyword = (FloatingActionButton) view;
        fabKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = target;
                FragmentManager manager = fragment.getFragmentManager();
                AddKeywordFilterDialogFragment addKeywordFilterDialogFragment = new AddKeywordFilterDialogFragment();
                // The fragment is set as the dialog's target with request code 3001 so the dialog
                // can find it and report a new keyword back.
                addKeywordFilterDialogFragment.setTargetFragment(fragment, 3001);
                addKeywordFilterDialogFragment.show(manager, AddKeywordFilterDialogFragment.TAG);
            }
        });
        target.tvEmptyResults = (TextView) finder.findRequiredView(source, R.id.tvEmptyResults, "field 'tvEmptyResults'");
    }

    public static void reset(KeywordFilterFragment target) {
        target.rvKeywordFilters = null;
        target.pbKeywordFilters = null;
        target.tvEmptyResults = null;
    }
}
