/*
 * Binds the fragment's RecyclerView, ProgressBar and empty-state TextView from a view hierarchy by
 * resource id, and nulls them again; the fragment runs these through ButterKnife.inject in
 * onCreateView and ButterKnife.reset in onDestroyView.
 */
package com.ralvavik.android.fragments;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class SharedLinksRecyclerViewFragment$$ViewInjector
{
	/**
	 * Each view is required: if an id is absent, the lookup fails and the quoted field name
	 * appears in its error.
	 */
	public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.SharedLinksRecyclerViewFragment target, Object source)
	{

		target.rvSharedLinks = (RecyclerView)finder.findRequiredView(source, R.id.rvSharedLinks, "field 'rvSharedLinks'");
		target.pbSharedLinks = (ProgressBar)finder.findRequiredView(source, R.id.pbSharedLinks, "field 'pbSharedLinks'");
		target.tvEmptyFeed = (TextView)finder.findRequiredView(source, R.id.tvEmptyFeed, "field 'tvEmptyFeed'");
	}

	public static void reset(com.ralvavik.android.fragments.SharedLinksRecyclerViewFragment target)
	{
		target.rvSharedLinks = null;
		target.pbSharedLinks = null;
		target.tvEmptyFeed = null;
	}
}
