/*
 * Runs a search from the action-bar SearchView and shows feed and story results in one list, each
 * group under its own section title. Submitting a query clears the old results and sends one
 * request. On success it fills a feeds adapter and a story adapter, records their server totals,
 * and joins the non-empty ones with a section-title adapter through a ConcatenatedAdapter.
 * loadMoreFeeds and loadMoreStories then fetch further results by offset. A generation counter,
 * bumped on every clear, lets a late reply to an older query be dropped.
 */
package com.ralvavik.android.fragments;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.adapters.ConcatenatedAdapter;
import com.ralvavik.android.adapters.FeedsResultAdapter;
import com.ralvavik.android.adapters.StoryAdapter;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.models.ralvavik.Feed;
import com.ralvavik.android.models.ralvavik.search.SearchResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchFragment extends Fragment implements SearchView.OnQueryTextListener, FeedsResultAdapter.FeedResultClickListener, StoryAdapter.OnLoadMoreListener {

    public static final String TAG = "SearchFragment";

    /**
     * Number of results requested per load-more call; the first search passes no count and leaves
     * the size to the server.
     */
    public static int pageSize = 10;

    @InjectView(R.id.lvSearchResults)
    public ListView lvSearchResults;

    @InjectView(R.id.tvEmptyMessage)
    public TextView tvEmptyMessage;

    @InjectView(R.id.progressBar)
    public ProgressBar progressBar;

    public ArrayAdapter<String> sectionAdapter;
    /**
     * Backs sectionAdapter. Titles are appended in the same order as their adapters in adapters,
     * with feeds before stories.
     */
    public ArrayList<String> sectionTitles;
    public FeedsResultAdapter feedsAdapter;
    public StoryAdapter storyAdapter;
    public ArrayList<BaseAdapter> adapters;
    public ConcatenatedAdapter concatenatedAdapter;
    public String query;
    /**
     * Bumped by clearResults. A submitted search captures this value; if it has changed by the
     * time the reply arrives, because another query was submitted or the text was cleared, the
     * success reply is dropped and the progress bar left alone.
     */
    private int searchGeneration;

    public SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) menuItem.getActionView();
        searchView.setIconifiedByDefault(false);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The searchable info for this activity is the default. A global searchable whose suggest
        // authority starts with "applications" replaces it, and the last such match wins.
        if (searchManager != null) {
            List<SearchableInfo> searchables = searchManager.getSearchablesInGlobalSearch();

            SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
            for (SearchableInfo inf : searchables) {
                if (inf.getSuggestAuthority() != null
                        && inf.getSuggestAuthority().startsWith("applications")) {
                    info = inf;
                }
            }
            searchView.setSearchableInfo(info);
        }
        searchView.setOnQueryTextListener(this);

        // A query kept from earlier is put back into the field without submitting it; with no
        // query, the field takes focus for typing.
        if (query != null) {
            searchView.setQuery(query, false);
        } else {
            searchView.requestFocus();
            searchView.requestFocusFromTouch();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.inject(this, view);

        tvEmptyMessage.setVisibility(View.GONE);

        initAdapters();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    public final void loadMoreFeeds() {
        Logger.getInstance().log2(LogLevel.INFO, "Loading more feeds for search query:" + query);

        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showNoNetworkDialog(getActivity(), null);
            return;
        }
        // Example: a total of 25 with 20 feeds loaded gives 20 + 10 >= 25, so 5 more are requested
        // at offset 20; with 10 loaded, 10 are requested at offset 10.
        int maxCount = feedsAdapter.totalCount;
        int baseCount = feedsAdapter.getDataCount();

        int nextCount = pageSize;
        if (baseCount + pageSize >= maxCount) {
            nextCount = maxCount - baseCount;
        }

        Logger.getInstance().logFormatted("Requesting more feed results - offset %d (search)", baseCount);

        // The "feeds" type asks only for feeds, and the page is appended to feedsAdapter, which is
        // already in the concatenated list.
        InstapaperApiClient.getRalvavikService().getSearchResults(User.getUserToken(), query, "feeds", nextCount, baseCount, new Callback<SearchResultsContainer>() {
            @Override
            public void success(SearchResultsContainer searchResults, Response response) {
                List<Feed> feeds = searchResults.getResults().getFeeds();

                Logger.getInstance().log2(LogLevel.INFO, "More Feeds size: " + feeds.size());


                if (!feeds.isEmpty() && feeds.size() > 0) {
                    feedsAdapter.addAll(feeds);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // If handleApiError returns true it has dealt with the error and nothing more
                // happens; otherwise the error is logged and a server-error dialog is shown.
                if (getActivity() != null && InstapaperApiClient.handleApiError(error, getActivity(), true)) {
                    return;
                }
                Logger.getInstance().logException(error);
                UIUtils.showServerErrorDialog(getActivity());
            }
        });

    }

    public final void loadMoreStories() {
        Logger.getInstance().log2(LogLevel.INFO, "Loading more stories for search query:" + query);

        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showNoNetworkDialog(getActivity(), null);
            return;
        }
        // Pages the same way as loadMoreFeeds, using storyAdapter's maxCount and base count and
        // requesting the "sharedlinks" type.
        int maxCount = storyAdapter.maxCount;
        int baseCount = storyAdapter.getBaseCount();

        int nextCount = pageSize;
        if (baseCount + pageSize >= maxCount) {
            nextCount = maxCount - baseCount;
        }

        Logger.getInstance().logFormatted("Requesting more story results - offset %d (search)", baseCount);

        InstapaperApiClient.getRalvavikService().getSearchResults(User.getUserToken(), query, "sharedlinks", nextCount, baseCount, new Callback<SearchResultsContainer>() {
            @Override
            public void success(SearchResultsContainer searchResults, Response response) {
                List<SharedLink> sharedLinks = searchResults.getResults().getSharedlinks();

                Logger.getInstance().log2(LogLevel.INFO, "More Stories size: " + sharedLinks.size());


                if (!sharedLinks.isEmpty() && sharedLinks.size() > 0) {
                    storyAdapter.addAll(sharedLinks);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() != null && InstapaperApiClient.handleApiError(error, getActivity(), true)) {
                    return;
                }
                Logger.getInstance().logException(error);
                UIUtils.showServerErrorDialog(getActivity());
            }
        });

    }

    @Override
    public boolean onQueryTextSubmit(String newQuery) {
        Logger.getInstance().logCheckpoint("Search request started");
        Logger.getInstance().log2(LogLevel.INFO, "Performing a search query for term: " + newQuery);

        // Each submission is reported to Answers as a search event, before the network check.
        Answers answers = Answers.getInstance();
        SearchEvent event = new SearchEvent();
        event.putQuery(newQuery);
        answers.logSearch(event);

        // Old results are cleared before the isNetworkAvailable() check, so a failed check leaves an empty list
        // rather than stale results.
        progressBar.setVisibility(View.GONE);
        tvEmptyMessage.setVisibility(View.GONE);
        clearResults();
        query = newQuery;

        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showNoNetworkDialog(getActivity(), null);
            searchView.clearFocus();
            return true;
        }

        progressBar.setVisibility(View.VISIBLE);
        // Captured after clearResults has bumped the counter, so only the reply to this query
        // matches it.
        final int generation = searchGeneration;
        // Type, count and offset are null, so this first request gets a mixed first page at the
        // server's default size.
        InstapaperApiClient.getRalvavikService().getSearchResults(User.getUserToken(), query, null, null, null, new Callback<SearchResultsContainer>() {
            @Override
            public void success(SearchResultsContainer searchResults, Response response) {
                if (generation != searchGeneration) {
                    return;
                }
                // View fields can be null here if the view was destroyed while the request ran,
                // because ButterKnife.reset sets them to null.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                List<SharedLink> sharedLinks = searchResults.getResults().getSharedlinks();
                List<Feed> feeds = searchResults.getResults().getFeeds();

                Logger.getInstance().log2(LogLevel.INFO, "SharedLinks size: " + sharedLinks.size() + " feeds size: " + feeds.size());


                // When both lists are empty, only the empty message is shown and the list view
                // keeps its current adapter.
                if (sharedLinks.isEmpty() && feeds.isEmpty()) {
                    Logger.getInstance().logCheckpoint("Search completed with no results");

                    if (tvEmptyMessage != null) {
                        tvEmptyMessage.setVisibility(View.VISIBLE);
                    }
                } else {
                    Logger.getInstance().logCheckpoint("Search completed with results");

                    // Feeds are handled first, so their section comes above stories; a section is
                    // added only when its first page is non-empty.
                    if (!feeds.isEmpty() && feeds.size() > 0) {
                        // Example: 3 feeds returned with a total of 12 gives a plural title for
                        // 12, and loadMoreFeeds can later fetch the other 9 (3 + 10 >= 12, so 9
                        // are requested).
                        int totalCount = searchResults.getMeta().getFeeds().getTotalSize();
                        feedsAdapter.addAll(feeds);
                        feedsAdapter.totalCount = totalCount;
                        adapters.add(feedsAdapter);
                        sectionTitles.add(UIUtils.getQuantityString(R.plurals.feed_search_section, totalCount, totalCount));
                    }

                    if (!sharedLinks.isEmpty() && sharedLinks.size() > 0) {
                        int maxCount = searchResults.getMeta().getSharedlinks().getTotalSize();
                        storyAdapter.addAll(sharedLinks);
                        storyAdapter.maxCount = maxCount;
                        adapters.add(storyAdapter);
                        sectionTitles.add(UIUtils.getQuantityString(R.plurals.story_search_section, maxCount, maxCount));
                    }

                    // The section titles are refreshed and passed with the data adapters to the
                    // concatenated adapter, which is then set on the list view.
                    sectionAdapter.notifyDataSetChanged();
                    concatenatedAdapter.setAdapters(adapters, sectionAdapter);
                    if (lvSearchResults != null) {
                        lvSearchResults.setAdapter(concatenatedAdapter);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only the current search hides the progress bar, but the error handling below
                // runs for any search.
                if (generation == searchGeneration && progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (getActivity() != null && InstapaperApiClient.handleApiError(error, getActivity(), true)) {
                    return;
                }
                Logger.getInstance().logException(error);
                UIUtils.showServerErrorDialog(getActivity());
            }
        });

        searchView.clearFocus();

        // Returning true tells SearchView that the submit was handled, so it does not run its
        // default search action.
        return true;
    }

    /**
     * Empties every adapter and list, then refreshes the old concatenated adapter so the list
     * shows nothing. Next it bumps searchGeneration and builds fresh adapters; the list view keeps
     * the old concatenated adapter until a search succeeds.
     */
    public final void clearResults() {
        feedsAdapter.clear();
        storyAdapter.clear();
        sectionAdapter.clear();
        sectionTitles.clear();
        adapters.clear();
        concatenatedAdapter.notifyDataSetChanged();
        searchGeneration++;

        initAdapters();
    }

    /**
     * Creates new adapter instances on every call, which relies on getActivity(). This fragment is
     * passed to FeedsResultAdapter as its listener and set as the story adapter's load-more
     * listener.
     */
    public final void initAdapters() {
        sectionTitles = new ArrayList<String>();
        feedsAdapter = new FeedsResultAdapter(getActivity(), this);
        storyAdapter = new StoryAdapter(getActivity(), Utils.FeedType.SEARCH);
        storyAdapter.loadMoreListener = this;
        sectionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_section, R.id.tvSection, sectionTitles);
        adapters = new ArrayList<BaseAdapter>();
        concatenatedAdapter = new ConcatenatedAdapter();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Only empty text has an effect: it wipes the results and hides both indicators. Returning
        // false lets SearchView carry out its default handling, such as showing suggestions.
        if (StringUtils.isEmpty(newText)) {
            clearResults();
            tvEmptyMessage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        return false;
    }
}
