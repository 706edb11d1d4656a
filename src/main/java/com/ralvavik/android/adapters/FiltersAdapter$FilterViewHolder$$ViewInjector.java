/*
 * Copies the filter row's title text view and radio button out of the inflated source into a
 * FiltersAdapter.FilterViewHolder. findRequiredView gets a field description to use in its error
 * when a view is absent. reset nulls both fields again.
 */
package com.ralvavik.android.adapters;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class FiltersAdapter$FilterViewHolder$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final FiltersAdapter.FilterViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvFilterTitle, "field 'tvFilterTitle'");
    target.tvFilterTitle = (TextView) view;

    view = finder.findRequiredView(source, R.id.rbFilter, "field 'rbFilter'");
    target.rbFilter = (RadioButton) view;

  }

  public static void reset(FiltersAdapter.FilterViewHolder target) {
    target.tvFilterTitle = null;
    target.rbFilter = null;
  }
}
