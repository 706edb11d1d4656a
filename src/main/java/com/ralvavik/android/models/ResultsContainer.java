package com.ralvavik.android.models;

/**
 * Response wrapper of most backend endpoints: {"meta": {...}, "results": {...}}. The generic
 * container in models.ralvavik holds the two parts; this one fixes them to the app's Meta and
 * Results, so raw uses read both without casts.
 */
public class ResultsContainer extends com.ralvavik.android.models.ralvavik.ResultsContainer<Meta, Results> {
}
