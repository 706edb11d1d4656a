/*
 * Holds the tvMore text view of an inflated row; the constructor fills it from the given view
 * through ButterKnife.
 */
package com.ralvavik.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;

public class MoreItemsViewHolder {

    @InjectView(R.id.tvMore) public TextView tvMore;

    public MoreItemsViewHolder(View view) {
        ButterKnife.inject(this, view);
    }
}
