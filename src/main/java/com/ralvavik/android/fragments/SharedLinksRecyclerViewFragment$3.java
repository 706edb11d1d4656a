package com.ralvavik.android.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh delegates to refreshFeed, which runs the SafeParcelWriter.isNetworkAvailable() check first.
 */
public class SharedLinksRecyclerViewFragment$3 implements
		SwipeRefreshLayout.OnRefreshListener {

	public SharedLinksRecyclerViewFragment$3(SharedLinksRecyclerViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override public void onRefresh() {
		SharedLinksRecyclerViewFragment.triggerRefresh(this.fragment);
	}

	public final SharedLinksRecyclerViewFragment fragment;
}
