package com.ralvavik.android.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.ralvavik.android.fragments.SharedLinksFragment;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;

/**
 * Pages the shared links list of the fragment it is created for.
 */
@Deprecated
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    public int visibleThreshold = 5;
    // The current offset index of data you have loaded
    public int currentPage = 0;
    // The total number of items in the dataset after the last load
    public int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    public boolean loading = true;
    // Sets the starting page index
    public int startingPageIndex = 0;


    public SharedLinksFragment fragment;

    public EndlessScrollListener(SharedLinksFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // A shrinking list, such as after a refresh, resets paging. An empty list re-arms loading
        // so the first fill counts as a load.
        if (totalItemCount < previousTotal) {
            this.currentPage = this.startingPageIndex;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) { this.loading = true; }
        }

        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
            currentPage++;
        }


        // If it isn't currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we ask the shared links fragment for the next page.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            int page = currentPage + 1;
            // The footer is added once; later passes only toggle its visibility.
            if (fragment.mLvSharedLinks.getFooterViewsCount() == 0) {
                fragment.mLvSharedLinks.addFooterView(fragment.footerView);
            }
            // With less than one page of items no request is sent, yet loading is still set true,
            // so nothing repeats until the count grows or resets.
            if (totalItemCount < SharedLinksFragment.pageSize) {
                fragment.footerView.setVisibility(View.GONE);
            } else {
                fragment.footerView.setVisibility(View.VISIBLE);
                Logger.getInstance().log2(LogLevel.INFO, "User scrolling, need to load more stories");
                Logger.getInstance().log2(LogLevel.INFO, "Current Page: " + page + " Total Item: " + totalItemCount);
                int pageSize = SharedLinksFragment.pageSize;
                // Offset rounded down to a whole number of pages
                int offset = totalItemCount / pageSize * pageSize;
                Logger.getInstance().log2(LogLevel.INFO, "Update offset: " + offset);
                // Example: 47 items with a page size of 20 gives offset 40, so the partial last
                // page is fetched again from its start.
                SharedLinksFragment.loadSharedLinksFor(fragment, offset, 0, false, true);
            }
            loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }
}
