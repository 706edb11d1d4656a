/*
 * Feeds a RecyclerView a list of discover feeds followed by one trailing footer row that holds a
 * progress spinner. getItemCount and getItemViewType split positions into feed rows (type 1) and
 * the footer (type 2), onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * it. A feed row shows the feed's banner, profile image, favorite state and at most its first two
 * shared links, each filled through bindSharedLink. Every click on a feed row is forwarded to the
 * DiscoverFeedClickListener given to the constructor, while the footer's visibility comes from the
 * public footerShown and footerVisibility fields.
 */
package com.ralvavik.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.helpers.PicassoHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.DiscoverFeed;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.models.Story;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import unnamed.MessageBuilder;

public class DiscoverFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy. Adding or removing feeds changes both
     * getItemCount and what onBindViewHolder reads, so the RecyclerView must be notified of such
     * changes.
     */
    public List<DiscoverFeed> feeds;

    /**
     * Passed straight to the spinner's setVisibility when footerShown is true, so it should hold
     * View.VISIBLE, View.INVISIBLE or View.GONE. The int default 0 equals View.VISIBLE.
     */
    public int footerVisibility;
    /**
     * While this is false, which is its default, the spinner is bound INVISIBLE whatever
     * footerVisibility holds. Neither field redraws the footer by itself; changes take effect only
     * when the footer row is bound again.
     */
    public boolean footerShown;

    /**
     * Receives the row clicks; DiscoverFeedsFragment passes its own listener.
     */
    public DiscoverFeedClickListener clickListener;

    /**
     * Feed rows invoke these callbacks from their click listeners, passing either the bound feed
     * or the link read back from the clicked view's tag.
     */
    public interface DiscoverFeedClickListener {
        void onFeedClick(DiscoverFeed discoverFeed);
        void onStoryClick(SharedLink link);
        void onStoryMenuClick(SharedLink link);
        void onFeedImageClick(DiscoverFeed discoverFeed, ImageView view);
        void onFavoriteClick(DiscoverFeed discoverFeed);
    }

    public DiscoverFeedsAdapter(List<DiscoverFeed> feeds, DiscoverFeedClickListener clickListener) {
        this.feeds = feeds;
        this.clickListener = clickListener;
    }

    /**
     * Adds one item for the footer. For example, 3 feeds give 4 items: positions 0 to 2 are feed
     * rows and position 3 is the footer. An empty list still yields 1, the footer alone.
     */
    @Override public int getItemCount() {
        return feeds.size() + 1;
    }

    // The position after the last feed is the footer spinner (type 2)
    @Override public int getItemViewType(int position) {
        // Uses >= rather than ==, so any position at or past the end of the list is treated as the
        // footer.
        return position >= feeds.size() ? 2 : 1;
    }

    /**
     * Fills one of the row's two shared-link blocks. onBindViewHolder calls it only for a non-null
     * link, passing either the block-1 or the block-2 views. Each branch sets the view state it
     * relies on, because the block may be a recycled one last bound to another link.
     */
    public void bindSharedLink(final DiscoverFeed feed,
                        SharedLink sharedLink,
                        RelativeLayout rlSharedLink,
                        TextView tvSite,
                        TextView tvTitle,
                        TextView tvExcerpt) {

        // Needed because onBindViewHolder hides a block when a feed has fewer links, so a recycled
        // row may arrive with the block still GONE.
        rlSharedLink.setVisibility(View.VISIBLE);

        // There are two display modes. With a story, the block shows site, title and excerpt and
        // handles clicks; without one, it falls back to the link's domain and takes no clicks.
        Story story = sharedLink.getStory();
        if (story != null) {
            // Site name, i.e. "BBC.COM"
            if (story.getSite() != null && !story.getSite().isEmpty()) {
                tvSite.setVisibility(View.VISIBLE);
                tvSite.setText(story.getSite());
            } else {
                tvSite.setVisibility(View.GONE);
            }
            // Title
            tvTitle.setText(story.getTitle());
            // Clicked links get the read color and others get the title color. Both branches set
            // the color, so a recycled title never keeps the previous link's color.
            if (sharedLink.getClicked()) {
                tvTitle.setTextColor(UIUtils.getColor2(R.color.text_color_read));
            } else {
                tvTitle.setTextColor(UIUtils.getColor2(R.color.text_color_title));
            }
            // Excerpt
            if (story.getExcerpt() != null && !story.getExcerpt().isEmpty()) {
                tvExcerpt.setVisibility(View.VISIBLE);
                tvExcerpt.setText(story.getExcerpt());
            } else {
                tvExcerpt.setVisibility(View.GONE);
            }
            // Selection click listener
            rlSharedLink.setTag(sharedLink);
            // Both listeners read the link back from the clicked view's tag rather than from the
            // parameter, so they always act on whatever link was most recently bound to this
            // block.
            rlSharedLink.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Logger.getInstance().logFormatted("Story selected from Discover feed %s/%s", new Object[]{feed.getUsername(), feed.getPath()});
                    SharedLink selectedSharedLink = (SharedLink) view.getTag();
                    clickListener.onStoryClick(selectedSharedLink);
                }
            });
            // Long click listener
            rlSharedLink.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    SharedLink sharedLink = (SharedLink) v.getTag();
                    clickListener.onStoryMenuClick(sharedLink);
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire.
                    return true;
                }
            });
        }
        else {
            // Story hasn't loaded yet - display loading text
            tvSite.setVisibility(View.VISIBLE);
            tvSite.setText(sharedLink.getDomain());
            // This branch resets the site visibility, the title color, the tag and the click
            // listeners, so nothing from an earlier bind of this recycled row remains.
            tvTitle.setTextColor(UIUtils.getColor2(R.color.text_color_title));
            rlSharedLink.setTag(sharedLink);
            rlSharedLink.setOnClickListener(null);
            rlSharedLink.setOnLongClickListener(null);
            tvTitle.setText(UIUtils.getStringResource(RalvavikApp.instance, R.string.loading_story));
            tvExcerpt.setVisibility(View.GONE);
        }
    }

    /**
     * Only type 2 gets the footer_spinner layout; any other type, in practice 1, inflates
     * item_discover_feed. With attachToRoot false, the RecyclerView itself adds the view later.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType != 2) {
            view = inflater.inflate(R.layout.item_discover_feed, parent, false);
            holder = new DiscoverFeedsViewHolder(view);
        }
        else {
            view = inflater.inflate(R.layout.footer_spinner, parent, false);
            holder = new ProgressViewHolder(view);
        }
        return holder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's own view type, which matches the split made in
        // onCreateViewHolder, so the casts in both branches hold.
        if (holder.getItemViewType() != 2) {
            final DiscoverFeedsViewHolder feedHolder = (DiscoverFeedsViewHolder) holder;
            // Bind view elements to values
            final DiscoverFeed feed = feeds.get(position);
            feedHolder.tvFeedName.setText(feed.getName());
            // A null or empty banner URL hides the banner, gradient and overlay together. Each
            // branch sets all three views, so a recycled row cannot keep another feed's banner
            // visible.
            if (StringUtils.isNotEmpty(feed.getBannerImageUrl())) {
                // Load banner image for this feed
                feedHolder.ivBannerGradient.setVisibility(View.VISIBLE);
                feedHolder.ivBannerOverlay.setVisibility(View.VISIBLE);
                feedHolder.ivFeedBanner.setVisibility(View.VISIBLE);
                PicassoHelper.loadImage(feed.getBannerImageUrl(), feedHolder.ivFeedBanner);
            }
            else {
                feedHolder.ivBannerGradient.setVisibility(View.GONE);
                feedHolder.ivBannerOverlay.setVisibility(View.GONE);
                feedHolder.ivFeedBanner.setVisibility(View.GONE);
            }
            // User feeds show no subheader. Other feeds show "by " followed by getOwnerName().
            if (feed.isUserFeed()) {
                feedHolder.tvFeedSubheader.setVisibility(View.GONE);
            }
            else {
                feedHolder.tvFeedSubheader.setVisibility(View.VISIBLE);
                feedHolder.tvFeedSubheader.setText(MessageBuilder.of("by ")
                                                           .append(feed.getOwnerName())
                                                           .toString());
            }

            // Load profile image for this feed
            PicassoHelper.loadImageWithPlaceholder(feed.getLargeImageUrl(),
                                                   feedHolder.ivFeedProfileImage,
                                                   R.drawable.profile_placeholder);

            // Favorite button
            feedHolder.btnFavorite.setSelected(feed.isFavorited());

            // Up to two shared links
            List<SharedLink> sharedLinks = feed.getSharedLinks();
            // Takes at most the first two links. With 0 links both stay null, with 1 only
            // sharedLink1 is set, and with 3 or more both are set and the rest are not shown.
            SharedLink sharedLink1 = null, sharedLink2 = null;
            if (feed.getSharedLinks().size() > 0) {
                sharedLink1 = sharedLinks.get(0);
                if (sharedLinks.size() > 1) {
                    sharedLink2 = sharedLinks.get(1);
                }
            }
            // Display up to two shared links for feed
            if (sharedLink1 != null) {
                bindSharedLink(feed, sharedLink1,
                               feedHolder.rlSharedLink1, feedHolder.tvSite1, feedHolder.tvTitle1, feedHolder.tvExcerpt1);
            }
            else {
                // A missing link hides its whole block; bindSharedLink makes the block visible
                // again when a later bind has a link.
                feedHolder.rlSharedLink1.setVisibility(View.GONE);
            }
            if (sharedLink2 != null) {
                bindSharedLink(feed, sharedLink2,
                               feedHolder.rlSharedLink2, feedHolder.tvSite2, feedHolder.tvTitle2, feedHolder.tvExcerpt2);
            }
            else {
                feedHolder.rlSharedLink2.setVisibility(View.GONE);
            }

            // More Stories button click listener
            feedHolder.btnMore.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Logger.getInstance().log("Selected More Stories button (discover)");
                    Logger.getInstance().logFormatted("Discover feed selected: %s/%s", new Object[]{feed.getUsername(), feed.getPath()});
                    // Call method to process feed selection
                    clickListener.onFeedClick(feed);
                }
            });

            // Feed info/name click listener
            feedHolder.rlFeedHeader.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Logger.getInstance().log("Selected feed title button (discover)");
                    Logger.getInstance().logFormatted("Discover feed selected: %s/%s", new Object[]{feed.getUsername(), feed.getPath()});
                    // Call method to process feed selection
                    clickListener.onFeedImageClick(feed, feedHolder.ivFeedProfileImage);
                }
            });

            // Favorite button click listener
            feedHolder.btnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Logger.getInstance().log("Selected feed favorite button (discover)");
                    // Process favorite selection
                    clickListener.onFavoriteClick(feed);
                }
            });
        }
        else {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            // When footerShown is false the spinner is INVISIBLE rather than GONE, so it still
            // keeps its space in the footer row.
            if (!footerShown) {
                progressViewHolder.pbFooter.setVisibility(View.INVISIBLE);
            }
            else {
                progressViewHolder.pbFooter.setVisibility(footerVisibility);
            }
        }
    }

    public static class DiscoverFeedsViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.rlFeedHeader) public RelativeLayout rlFeedHeader;
        @InjectView(R.id.ivFeedBanner) public ImageView ivFeedBanner;
        @InjectView(R.id.ivBannerGradient) public ImageView ivBannerGradient;
        @InjectView(R.id.ivBannerOverlay) public ImageView ivBannerOverlay;
        @InjectView(R.id.ivFeedProfileImage) public ImageView ivFeedProfileImage;
        @InjectView(R.id.tvFeedName) public TextView tvFeedName;
        @InjectView(R.id.tvFeedSubheader) public TextView tvFeedSubheader;
        @InjectView(R.id.btnFavorite) public ImageButton btnFavorite;

        @InjectView(R.id.rlSharedLink1) public RelativeLayout rlSharedLink1;
        @InjectView(R.id.tvSite1) public TextView tvSite1;
        @InjectView(R.id.tvTitle1) public TextView tvTitle1;
        @InjectView(R.id.tvExcerpt1) public TextView tvExcerpt1;

        @InjectView(R.id.rlSharedLink2) public RelativeLayout rlSharedLink2;
        @InjectView(R.id.tvSite2) public TextView tvSite2;
        @InjectView(R.id.tvTitle2) public TextView tvTitle2;
        @InjectView(R.id.tvExcerpt2) public TextView tvExcerpt2;

        @InjectView(R.id.btnMore) public Button btnMore;

        public DiscoverFeedsViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }

    }

    /**
     * Holder for the footer_spinner row. Its progress bar is made indeterminate once, at creation,
     * and onBindViewHolder afterwards changes only its visibility.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.progress_bar)
        public ProgressBar pbFooter;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            pbFooter.setIndeterminate(true);
        }
    }

}
