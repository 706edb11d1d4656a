/*
 * Shows newsletters in a RecyclerView, either in full or capped at five rows followed by one extra
 * view-all row. The constructor decides once whether the cap applies. getItemCount and
 * getItemViewType use that flag to decide how many rows exist and which one is the view-all row.
 * onCreateViewHolder inflates the layout that matches the type, and onBindViewHolder fills the row
 * and sends taps to the listener given at construction.
 */
package com.ralvavik.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.models.Newsletter;

import java.util.List;

public class NewsletterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int NEWSLETTER_VIEW_TYPE = 1;
    private static final int VIEW_ALL_VIEW_TYPE = 2;

    /**
     * This is the number of newsletter rows shown when the list is capped, and the view-all row
     * sits at position MAX_ITEMS.
     */
    private static final int MAX_ITEMS = 5;

    public List<Newsletter> newsletters;
    public boolean limited;

    public NewsletterAdapterListener listener;

    public NewsletterAdapter(List<Newsletter> newsletters, boolean limit, NewsletterAdapterListener listener) {
        this.newsletters = newsletters;
        this.listener = listener;

        // The cap applies only when requested and the list has more than five items. For example,
        // 8 items gives true, while exactly 5 gives false, so all five show with no view-all row.
        // The list must be non-null because its size is read here.
        this.limited = limit && newsletters.size() > MAX_ITEMS;
    }

    @Override
    public int getItemCount() {
        // When capped, for example with 8 newsletters, the count is 6: positions 0 to 4 are
        // newsletters and position 5 is view-all.
        return limited ? MAX_ITEMS + 1 : newsletters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 5 is the view-all row only when the list is capped; without the cap, every
        // position is a newsletter.
        if (position == MAX_ITEMS && limited) {
            return VIEW_ALL_VIEW_TYPE;
        }
        return NEWSLETTER_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NEWSLETTER_VIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_newsletter, parent, false);
            return new NewsletterViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_view_all, parent, false);
        return new ViewAllViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsletterViewHolder) {
            final NewsletterViewHolder newsletterViewHolder = (NewsletterViewHolder) holder;
            // Newsletter rows sit only at positions below MAX_ITEMS when capped, or below the list
            // size otherwise, so this index stays within the list.
            final Newsletter newsletter = newsletters.get(position);
            newsletterViewHolder.tvNewsletterName.setText(newsletter.getName());

            // The count is passed twice: once to pick the plural form and once as the format
            // argument.
            String subscriberCount = UIUtils.getQuantityString(R.plurals.newsletter_subscriber_count,
                    newsletter.getSubscriberCount(), newsletter.getSubscriberCount());
            newsletterViewHolder.tvSubscriberCount.setText(subscriberCount);

            // The click listener is replaced on every bind, so a recycled row reports the
            // newsletter it now shows.
            newsletterViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNewsletterClick(newsletter);
                }
            });
        } else if (holder instanceof ViewAllViewHolder) {
            ViewAllViewHolder newsletterViewHolder = (ViewAllViewHolder) holder;
            newsletterViewHolder.tvViewAll.setText(R.string.view_all_newsletters);

            newsletterViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onViewAllClick();
                }
            });
        }
    }

    public interface NewsletterAdapterListener {
        void onNewsletterClick(Newsletter newsletter);

        void onViewAllClick();
    }

    public class NewsletterViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.tvNewsletterName)
        public TextView tvNewsletterName;
        @InjectView(R.id.tvSubscriberCount)
        public TextView tvSubscriberCount;

        public View rootView;

        public NewsletterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);

            rootView = itemView;
        }
    }

    public class ViewAllViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.tvViewAll)
        public TextView tvViewAll;

        public View rootView;

        public ViewAllViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);

            rootView = itemView;
        }
    }
}
