package com.ralvavik.android.models.ralvavik.search;

import com.ralvavik.android.models.ralvavik.ResultsContainer;

/**
 * Response of the search endpoint: paging per kind in Meta, feeds and shared links in Results.
 */
public class SearchResultsContainer extends ResultsContainer<Meta, Results> {
}
