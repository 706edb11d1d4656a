package com.ralvavik.android.fragments;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralvavik.android.R;
import com.ralvavik.android.helpers.SharedLinksLoggingHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.listeners.EndlessRecyclerScrollListener;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;

public class SharedLinksRecyclerViewFragment$2 extends
		EndlessRecyclerScrollListener {

	public SharedLinksRecyclerViewFragment$2(SharedLinksRecyclerViewFragment fragment, LinearLayoutManager layoutManager) {
		super(layoutManager);
		this.fragment = fragment;
	}

	@Override
	public void loadMore(int page, int totalItemsCount) {
		// Shows the adapter's footer progress.
		SharedLinksRecyclerViewFragment.getAdapter(this.fragment).progressVisibility = View.VISIBLE;
		Logger.getInstance().log2(LogLevel.INFO, "Triggered endless scroll story load");
		Logger.getInstance().log2(LogLevel.INFO, "Current Page: " + page + " Total Item: " + totalItemsCount);
		// Rounds down to a multiple of 10, so 37 items gives offset 30 and that page is requested
		// again.
		SharedLinksRecyclerViewFragment.setOffset(this.fragment, totalItemsCount / 10 * 10);
		Logger.getInstance().log2(LogLevel.INFO, "Update offset: " + SharedLinksRecyclerViewFragment.getOffset(this.fragment));
		if (!SharedLinksRecyclerViewFragment.usesSwipeRefresh(this.fragment)) {
			SharedLinksRecyclerViewFragment.getSwipeRefreshLayout(this.fragment).setEnabled(false);
		}
		SharedLinksRecyclerViewFragment.getFeedLoader(this.fragment).startLoading(SharedLinksRecyclerViewFragment.getOffset(this.fragment), 0,
				true, SharedLinksRecyclerViewFragment.getFilter(this.fragment));
	}

	@Override
	public void onItemCountChanged(int itemCount) {
		SharedLinksLoggingHelper loggingHelper = SharedLinksRecyclerViewFragment.getLoggingHelper(this.fragment);
		// Logs a checkpoint once per milestone: 1, each ten up to 50, 100 and 200. storyCount only
		// rises, so a count of 20 followed by 15 logs nothing more.
		if (itemCount > loggingHelper.storyCount) {
			if ((itemCount
					== 1)
					|| (itemCount == 200)
					|| (itemCount == 100)
					|| ((itemCount < 51) && (itemCount % 10 == 0))) {
				Logger.getInstance()
						.logCheckpoint(UIUtils.getQuantityString(R.plurals.shared_links_scroll_count, itemCount, new Object[]{itemCount}));
				loggingHelper.storyCount = itemCount;
			}
		}
	}

	public final SharedLinksRecyclerViewFragment fragment;
}
