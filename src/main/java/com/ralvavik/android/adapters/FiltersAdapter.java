/*
 * Shows a feed's filters in a RecyclerView and checks the row equal to the filter stored for that
 * feed type. While more than five filters exist, the list shows five filter rows plus a sixth
 * "more" row, and tapping that row sets truncated to false and redraws every filter. Tapping a
 * filter row goes through FilterRowClickListener, which casts the adapter's listener to
 * FiltersViewHelper and writes the filter as JSON into preferences. It then hands the filter to
 * the SharedLinksRecyclerViewFragment, restarts that feed's load from offset zero, hides the
 * helper and re-reads selectedFilter from the store.
 */
package com.ralvavik.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.data.FiltersCacheStore;
import com.ralvavik.android.fragments.SharedLinksRecyclerViewFragment;
import com.ralvavik.android.helpers.FiltersViewHelper;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.models.Filter;

import java.util.List;

public class FiltersAdapter extends RecyclerView.Adapter {

  public Utils.FeedType feedType;
  public List<Filter> filters;
  public FilterClickListener listener;
  /**
   * Kept in step with filters only by updateTruncated and the show-all click, so after replacing
   * filters call updateTruncated before notifying, or getItemCount may report six rows for fewer
   * filters.
   */
  public boolean truncated;
  /**
   * Compared with equals in onBindViewHolder, so a filter equal to the stored one shows as checked
   * even when it is a different instance.
   */
  public Filter selectedFilter;

  public FiltersAdapter(final Utils.FeedType feedType, List<Filter> filters, FilterClickListener listener) {
    this.feedType = feedType;
    this.filters = filters;
    this.listener = listener;
    selectedFilter = FiltersCacheStore.getInstance(RalvavikApp.instance).loadFilter(feedType);
    updateTruncated();
  }

  @Override
  public int getItemCount() {
    // With 8 filters this returns 6: positions 0 to 4 are filters and 5 is the "more" row. With 5
    // or fewer it is filters.size() and there is no "more" row.
    return truncated ? 6 : filters.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Type 2 marks the "more" row, and only at position 5 while truncated; every other position is
    // a filter row of type 1, the value onCreateViewHolder falls back to.
    if (position == 5 && truncated) return 2;
    else return 1;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 2) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, parent, false);
      return new MoreViewHolder(itemView);
    } else {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
      return new FilterViewHolder(itemView);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof FilterViewHolder) {
      final FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
      // Position indexes filters directly; the "more" row never reaches this branch because it
      // gets a MoreViewHolder.
      final Filter filter = filters.get(position);
      filterViewHolder.rbFilter.setChecked(filter.equals(selectedFilter));
      // A new listener is attached on every bind so a recycled row always reports the filter now
      // at its position.
      filterViewHolder.itemView.setOnClickListener(new FilterRowClickListener(this, filter));
      filterViewHolder.tvFilterTitle.setText(filter.getTitle());
    } else if (holder instanceof MoreViewHolder) {
      MoreViewHolder moreVH = (MoreViewHolder) holder;
      moreVH.itemView.setOnClickListener(new ShowAllFiltersClickListener(this));
      moreVH.tvMore.setText(R.string.more);
    }
  }

  public void updateTruncated() {
    // Exactly 5 filters gives false and all five show; 6 gives true and shows five plus "more",
    // hiding one.
    truncated = filters.size() > 5;
  }

  public interface FilterClickListener {
  }

  public class FilterViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.rbFilter)
    public RadioButton rbFilter;
    @InjectView(R.id.tvFilterTitle)
    public TextView tvFilterTitle;

    public FilterViewHolder(View view) {
      super(view);

      ButterKnife.inject(this, view);

      // The radio button only displays state; making it non-clickable leaves the tap to the row's
      // listener, so selection always goes through FilterRowClickListener.
      rbFilter.setClickable(false);
    }
  }

  public class MoreViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.tvMore)
    public TextView tvMore;

    public MoreViewHolder(View view) {
      super(view);

      ButterKnife.inject(this, view);
    }
  }

  public static class FilterRowClickListener implements View.OnClickListener {

    public final FiltersAdapter adapter;
    public final Filter filter;

    public FilterRowClickListener(FiltersAdapter adapter, Filter filter) {
      this.adapter = adapter;
      this.filter = filter;
    }

    @Override
    public void onClick(final View v) {
      FiltersAdapter.FilterClickListener listener = adapter.listener;
      Filter filter = this.filter;
      // The adapter's listener must be a FiltersViewHelper or this cast throws ClassCastException.
      FiltersViewHelper viewHelper = (FiltersViewHelper) listener;
      viewHelper.adapter.notifyDataSetChanged();

      // Persist the chosen filter for this feed type
      FiltersCacheStore store = FiltersCacheStore.getInstance(viewHelper.context);
      Utils.FeedType feedType = viewHelper.feedType;
      // commit writes synchronously, so the value is already in preferences when loadFilter runs
      // at the end of this method.
      store.prefs.edit().putString(store.getPreferenceKey(feedType), FiltersCacheStore.gson.toJson(filter)).commit();
      // The helper's listener must be a SharedLinksRecyclerViewFragment or this cast throws.
      SharedLinksRecyclerViewFragment sharedLinksRecyclerViewFragment = (SharedLinksRecyclerViewFragment) viewHelper.listener;

      sharedLinksRecyclerViewFragment.filter = filter;
      // getActivity is null while the fragment is detached; the options menu is only redrawn when
      // it is attached.
      if (sharedLinksRecyclerViewFragment.getActivity() != null) {
        sharedLinksRecyclerViewFragment.getActivity().invalidateOptionsMenu();
      }
      // Reloads only when a loader exists. It stops the refresh spinner, empties the list, resets
      // the paging offset to 0 and sets progressVisibility to 4. Then it requests the first 20
      // items with the new filter.
      if (sharedLinksRecyclerViewFragment.feedLoader != null) {
        String.format("Refreshing %s feed with new filter settings (%s)", sharedLinksRecyclerViewFragment.feedType.getTitle(), filter.toString());
        sharedLinksRecyclerViewFragment.swipeRefreshLayout.setRefreshing(false);
        sharedLinksRecyclerViewFragment.adapter.clearSharedLinks();
        SharedLinksRecyclerViewFragment.setOffset(sharedLinksRecyclerViewFragment, 0);
        sharedLinksRecyclerViewFragment.adapter.progressVisibility = 4;
        sharedLinksRecyclerViewFragment.feedLoader.startLoading(0, 20, true, filter);
      }

      viewHelper.hide();
      // selectedFilter is re-read from the store rather than set to filter directly, so the
      // checked row reflects what was persisted for adapter.feedType.
      adapter.selectedFilter = FiltersCacheStore.getInstance(RalvavikApp.instance).loadFilter(adapter.feedType);
    }
  }

  public static class ShowAllFiltersClickListener implements View.OnClickListener {

    public final FiltersAdapter adapter;

    public ShowAllFiltersClickListener(FiltersAdapter adapter) {
      this.adapter = adapter;
    }

    @Override
    public void onClick(final View v) {

      // With truncated false, getItemCount returns filters.size() and getItemViewType returns 1
      // everywhere, so the rebind shows every filter and no "more" row; only updateTruncated sets
      // it back.
      adapter.truncated = false;
      adapter.notifyDataSetChanged();
    }
  }
}
