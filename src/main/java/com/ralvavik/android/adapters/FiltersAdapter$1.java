package com.ralvavik.android.adapters;

import android.view.View;

import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.data.FiltersCacheStore;
import com.ralvavik.android.fragments.SharedLinksRecyclerViewFragment;
import com.ralvavik.android.helpers.FiltersViewHelper;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.models.Filter;

/**
 * Click handler for one filter row; it keeps the filter that was bound at that position.
 */
public class FiltersAdapter$1 implements View.OnClickListener {

  public final FiltersAdapter adapter;
  public final Filter filter;

  public FiltersAdapter$1(FiltersAdapter adapter, Filter filter) {
    this.adapter = adapter;
    this.filter = filter;
  }

  @Override
  public void onClick(final View v) {
    FiltersAdapter.FilterClickListener listener = adapter.listener;
    Filter filter = this.filter;
    FiltersViewHelper viewHelper = (FiltersViewHelper) listener;
    viewHelper.adapter.notifyDataSetChanged();

    // Persist the chosen filter for this feed type
    FiltersCacheStore store = FiltersCacheStore.getInstance(viewHelper.context);
    Utils.FeedType feedType = viewHelper.feedType;
    // commit() writes synchronously, so the choice is already in preferences when it is read back
    // at the end of this method.
    store.prefs.edit().putString(store.getPreferenceKey(feedType), FiltersCacheStore.gson.toJson(filter)).commit();
    SharedLinksRecyclerViewFragment sharedLinksRecyclerViewFragment = (SharedLinksRecyclerViewFragment) viewHelper.listener;

    sharedLinksRecyclerViewFragment.filter = filter;
    if (sharedLinksRecyclerViewFragment.getActivity() != null) {
      sharedLinksRecyclerViewFragment.getActivity().invalidateOptionsMenu();
    }
    // Without a loader the choice is only saved and shown, and no refetch happens.
    if (sharedLinksRecyclerViewFragment.feedLoader != null) {
      String.format("Refreshing %s feed with new filter settings (%s)", sharedLinksRecyclerViewFragment.feedType.getTitle(), filter.toString());
      // The list and paging are cleared before page 0 (20 items) is requested with the new filter,
      // so old results never mix with new ones.
      sharedLinksRecyclerViewFragment.swipeRefreshLayout.setRefreshing(false);
      sharedLinksRecyclerViewFragment.adapter.clearSharedLinks();
      SharedLinksRecyclerViewFragment.setOffset(sharedLinksRecyclerViewFragment, 0);
      sharedLinksRecyclerViewFragment.adapter.progressVisibility = 4;
      sharedLinksRecyclerViewFragment.feedLoader.startLoading(0, 20, true, filter);
    }

    viewHelper.hide();
    // Read back from the store so the checked row matches what was persisted.
    adapter.selectedFilter = FiltersCacheStore.getInstance(RalvavikApp.instance).loadFilter(adapter.feedType);
  }
}
