package com.ralvavik.android.models;

/**
 * Response of the shared-links endpoints. Its meta carries the paging, the 202 retry data and
 * an optional nudge, and its results the shared links.
 */
public class SharedLinksContainer extends ResultsContainer {
}
