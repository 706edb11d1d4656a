/*
 * Lists share options in a RecyclerView, followed by one trailing more row. The options are copied
 * into the adapter's own list at construction. getItemViewType marks the position just past the
 * last option as the more row, and onCreateViewHolder inflates the layout for that type.
 * onBindViewHolder fills each row and forwards taps to the listener field.
 */
package com.ralvavik.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.helpers.ShareOptionsHelper;
import com.ralvavik.android.helpers.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the view type ids: onCreateViewHolder compares against shareOptionType and treats
     * any other type as the more row.
     */
    public int moreType = 2;
    public int shareOptionType = 1;
    public List<ShareOptionsHelper.ShareOption> shareOptions = new ArrayList<ShareOptionsHelper.ShareOption>();
    public OnItemClickListener listener;

    public ShareOptionsAdapter(List<ShareOptionsHelper.ShareOption> shareOptions) {
        // The elements are copied, so later additions to or removals from the caller's list are
        // not seen by this adapter.
        this.shareOptions.addAll(shareOptions);
    }

    @Override
    public int getItemCount() {
        // One extra row is added for more. For example, 3 options give a count of 4, and an empty
        // list still shows the more row on its own.
        return shareOptions.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == shareOptionType) {
            View layout = layoutInflater.inflate(R.layout.item_share_options, parent, false);
            return new ShareOptionViewHolder(layout);
        }
        View layout = layoutInflater.inflate(R.layout.item_more, parent, false);
        return new MoreViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MoreViewHolder) {
            MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
            moreViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share dialog's listener handles the tap and closes the dialog
                    listener.onMoreClick();
                }
            });
            moreViewHolder.tvMore.setText(R.string.more);
        } else if(holder instanceof ShareOptionViewHolder) {
            // Option rows sit only at positions below the list size, so this index stays within
            // the list.
            final ShareOptionsHelper.ShareOption shareOption = shareOptions.get(position);
            ShareOptionViewHolder shareOptionViewHolder = (ShareOptionViewHolder) holder;
            shareOptionViewHolder.ivShareLogo.setImageDrawable(UIUtils.getDrawable(shareOption.getLogoResId()));
            shareOptionViewHolder.tvShareLabel.setText(shareOption.getLabel());

            // A tap notifies the dialog's listener, which then dismisses the dialog. listener must
            // be set before any tap.
            shareOptionViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(shareOption);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the option count is the last row; for example, with 3 options,
        // position 3 is the more row.
        if(position == shareOptions.size()) return moreType;
        return shareOptionType;
    }

    public interface OnItemClickListener {
        void onItemClick(ShareOptionsHelper.ShareOption shareOption);
        void onMoreClick();
    }

    public class ShareOptionViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.ivShareLogo) public ImageView ivShareLogo;
        @InjectView(R.id.tvShareLabel) public TextView tvShareLabel;

        public View rootView;

        public ShareOptionViewHolder(View itemView) {
            super(itemView);
            // rootView holds the whole row, which is where option taps are attached.
            rootView = itemView;

            ButterKnife.inject(this, itemView);
        }
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.tvMore) public TextView tvMore;

        public MoreViewHolder(View itemView) {
            super(itemView);

            ButterKnife.inject(this, itemView);
        }
    }
}
