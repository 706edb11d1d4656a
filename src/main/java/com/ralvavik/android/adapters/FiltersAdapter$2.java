package com.ralvavik.android.adapters;

import android.view.View;

public class FiltersAdapter$2 implements View.OnClickListener {

  public final FiltersAdapter adapter;

  public FiltersAdapter$2(FiltersAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(final View v) {

    // Shows every filter. The "more" row stays gone until updateTruncated runs again.
    adapter.truncated = false;
    adapter.notifyDataSetChanged();
  }
}
