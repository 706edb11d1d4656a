package com.ralvavik.android.adapters;

import android.view.View;

import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.data.FiltersCacheStore;
import com.ralvavik.android.fragments.SharedLinksRecyclerViewFragment;
import com.ralvavik.android.helpers.FiltersViewHelper;
import com.ralvavik.android.helpers.FiltersViewHelper$3;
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
    FiltersViewHelper$3 viewHelperListener = (FiltersViewHelper$3) listener;
    viewHelperListener.outer.adapter.notifyDataSetChanged();

    // Persist the chosen filter for this feed type
    FiltersCacheStore store = FiltersCacheStore.getInstance(viewHelperListener.outer.context);
    Utils.FeedType feedType = viewHelperListener.outer.feedType;
    // commit() writes synchronously, so the choice is already in preferences when it is read back
    // at the end of this method.
    store.preferences.edit().putString(store.getKey(feedType), FiltersCacheStore.serializer.serialize(filter)).commit();
    SharedLinksRecyclerViewFragment sharedLinksRecyclerViewFragment = (SharedLinksRecyclerViewFragment) viewHelperListener.outer.filters;

    sharedLinksRecyclerViewFragment.currentFilter = filter;
    if (sharedLinksRecyclerViewFragment.getActivity() != null) {
      sharedLinksRecyclerViewFragment.getActivity().invalidateOptionsMenu();
    }
    // Without a loader the choice is only saved and shown, and no refetch happens.
    if (sharedLinksRecyclerViewFragment.linksLoader != null) {
      String.format("Refreshing %s feed with new filter settings (%s)", sharedLinksRecyclerViewFragment.feed.getTitle(), filter.toString());
      // The list and paging are cleared before page 0 (20 items) is requested with the new filter,
      // so old results never mix with new ones.
      sharedLinksRecyclerViewFragment.setRefreshing(false);
      sharedLinksRecyclerViewFragment.adapter.clear();
      sharedLinksRecyclerViewFragment.resetPaging();
      sharedLinksRecyclerViewFragment.adapter.loadingState = 4;
      sharedLinksRecyclerViewFragment.linksLoader.load(0, 20, true, filter);
    }

    FiltersViewHelper.hideFrom(viewHelperListener.outer);
    // Read back from the store so the checked row matches what was persisted.
    adapter.selectedFilter = FiltersCacheStore.getInstance(RalvavikApp.context).loadFilter(adapter.feedType);
  }
}
