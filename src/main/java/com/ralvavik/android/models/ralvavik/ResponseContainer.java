package com.ralvavik.android.models.ralvavik;

import com.ralvavik.android.models.Meta;

/**
 * Response wrapper of the newer endpoints (recent feeds, muted words): the app's Meta with
 * results of type R.
 */
public class ResponseContainer<R> extends ResultsContainer<Meta, R> {
}
