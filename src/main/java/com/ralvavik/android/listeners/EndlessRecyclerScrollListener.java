package com.ralvavik.android.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pages a RecyclerView. Subclasses get loadMore once per threshold crossing and onItemCountChanged
 * on every scroll event.
 */
public abstract class EndlessRecyclerScrollListener extends RecyclerView.OnScrollListener  {
    private static final String TAG = EndlessRecyclerScrollListener.class.getSimpleName();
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

    public LinearLayoutManager layoutManager;
    public int totalItemCount;
    public int firstVisibleItem;
    public int visibleItemCount;

    public EndlessRecyclerScrollListener(LinearLayoutManager llm) {

        this.layoutManager = llm;

    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {


        visibleItemCount = view.getChildCount();
        firstVisibleItem = layoutManager.getItemCount();
        totalItemCount = layoutManager.findFirstVisibleItemPosition();

        // Runs before any paging state changes, on every scroll event, even when nothing loads.
        onItemCountChanged(firstVisibleItem);

        // A drop below previousTotal resets paging to startingPageIndex.
        if (firstVisibleItem < previousTotal) {

            this.currentPage = this.startingPageIndex;
            this.previousTotal = firstVisibleItem;

            if (firstVisibleItem == 0) {
                // Only a drop all the way to 0 re-arms loading; otherwise the next block decides.
                this.loading = true;
            }
        }
        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (loading && (firstVisibleItem > previousTotal)) {
            loading = false;
            previousTotal = firstVisibleItem;
            currentPage++;
        }

        // If it isn't currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute loadMore to fetch the data.
        if (!loading && (firstVisibleItem - visibleItemCount)
                <= (totalItemCount + visibleThreshold)) {
            // The second argument is firstVisibleItem. loading stays true until a later scroll
            // sees firstVisibleItem pass previousTotal.
            loadMore(currentPage + 1, firstVisibleItem);
            loading = true;
        }


    }

    // Defines the process for actually loading more data based on page
    public abstract void loadMore(int page, int totalItemsCount);

    public abstract void onItemCountChanged(int totalItemsCount);

}
