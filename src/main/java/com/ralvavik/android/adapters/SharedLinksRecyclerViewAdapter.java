/*
 * Feeds a RecyclerView of shared links: an optional feed header row first, one card per
 * SharedLink, and a loading spinner footer last. getItemCount and getItemViewType map adapter
 * positions onto these three row kinds, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder fills it, shifting positions by one when a header is present. A
 * card's shape depends on the feed type and on whether the link's Story has loaded, and every tap
 * goes to the SharedLinkClickListener. The link list is held by reference, so callers that change
 * it must notify the adapter, as clearSharedLinks does.
 */
package com.ralvavik.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.fragments.ShareBarFragment;
import com.ralvavik.android.helpers.PicassoHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils.FeedType;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Feed;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.models.Story;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SharedLinksRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = SharedLinksRecyclerViewAdapter.class.getSimpleName();
    /**
     * Row kinds returned by getItemViewType; onCreateViewHolder treats any value other than
     * LOADING and HEADER as a card.
     */
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_LOADING = 2;
    private static final int VIEW_TYPE_HEADER = 3;

    /**
     * This is the caller's list, not a copy, and it is read on every count and bind, so changes to
     * it show only after a notify call.
     */
    public List<SharedLink> sharedLinks;
    public FeedType feedType;
    public Feed feed;
    public SharedLinkClickListener clickListener;
    /**
     * Applied to the footer spinner each time it is bound, so a new value shows only once the
     * footer row is rebound.
     */
    public int progressVisibility;

    /**
     * Supplying a feed turns on the header row at position 0 and shifts every link down by one.
     */
    public SharedLinksRecyclerViewAdapter(List<SharedLink> sharedLinks, FeedType feedType, Feed feed, SharedLinkClickListener clickListener) {
        this.sharedLinks = sharedLinks;
        this.feedType = feedType;
        this.feed = feed;
        this.clickListener = clickListener;
        progressVisibility = View.VISIBLE;
    }

    /**
     * Leaves feed null, so there is no header and link i sits at adapter position i.
     */
    public SharedLinksRecyclerViewAdapter(List<SharedLink> sharedLinks, FeedType feedType, SharedLinkClickListener clickListener) {
        this.sharedLinks = sharedLinks;
        this.feedType = feedType;
        this.clickListener = clickListener;
        progressVisibility = View.VISIBLE;
    }
    /**
     * Takes an index into sharedLinks, not an adapter position; with a header, the card at adapter
     * position p holds sharedLinks.get(p - 1).
     */
    public SharedLink getSharedLink(int position) {
        return sharedLinks.get(position);
    }

    /**
     * The header wins at position 0, and otherwise the last position is the footer. With a feed
     * and 3 links the count is 5, so position 0 is the header, 1 to 3 are cards and 4 is the
     * spinner. Without a feed the same list gives cards at 0 to 2 and the spinner at 3.
     */
    @Override
    public int getItemViewType(int position) {
        if (feed != null && position == 0) {
            return VIEW_TYPE_HEADER;
        } else {
            return position >= getItemCount() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }
    }

    /**
     * Adds one row for the spinner footer, plus one for the header when a feed is set, so an empty
     * list still yields 1 or 2 rows.
     */
    @Override
    public int getItemCount() {
        if (feed != null) {
            return sharedLinks.size() + 2;
        }
        return sharedLinks.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        // RecyclerView reuses these holders across positions of the same type, so a bound view may
        // still carry state from an earlier position.
        if (viewType == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_spinner, parent, false);
            viewHolder = new ProgressViewHolder(view);
        } else if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_short_feed_header, parent, false);
            viewHolder = new FeedHeaderViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shared_links_list, parent, false);
            viewHolder = new SharedLinkViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Undoes the header offset to turn the adapter position into an index into sharedLinks;
        // header and footer rows never use it.
        int linkIndex = (feed != null) ? position - 1 : position;

        // Load links into normal holders
        if (holder instanceof SharedLinkViewHolder) {
            final SharedLinkViewHolder sharedLinkViewHolder = (SharedLinkViewHolder) holder;
            final SharedLink link = sharedLinks.get(linkIndex);
            // A null entry binds nothing, so its card keeps the text, images and listeners it last
            // showed.
            if (link != null) {
                final Story story = link.getStory();

                // A link whose Story is not yet available shows its domain and a loading title,
                // with author, excerpt, thumbnail and video cleared.
                if (story == null) {
                    sharedLinkViewHolder.tvAuthorDate.setText("");
                    sharedLinkViewHolder.tvExcerpt.setText("");
                    // Cancelling the pending Picasso request before clearing the bitmap stops an
                    // image requested for an earlier position from landing in this recycled card.
                    PicassoHelper.picasso.cancelRequest(sharedLinkViewHolder.ivThumb);
                    sharedLinkViewHolder.ivThumb.setImageBitmap(null);
                    sharedLinkViewHolder.tvSite.setText(link.getDomain());
                    sharedLinkViewHolder.tvTitle.setText(UIUtils.getString(R.string.loading_story));
                    sharedLinkViewHolder.tvTitle.setTextColor(UIUtils.getColor2(R.color.text_color_title));
                    sharedLinkViewHolder.rlVideo.setVisibility(View.GONE);
                }
                else
                {
                    sharedLinkViewHolder.tvSite.setText(story.getSite());

                    // Builds the author and date line. Author A and date D give "A - D", only one
                    // of them gives that value alone, and neither hides the view.
                    StringBuilder authorSb = new StringBuilder();
                    sharedLinkViewHolder.tvAuthorDate.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotEmpty(story.getAuthor())) {
                        authorSb.append(story.getAuthor());
                    }
                    if (authorSb.length() > 0 && StringUtils.isNotEmpty(story.getPrettyPublicationDate())) {
                        authorSb.append(" - ");
                    }
                    if (StringUtils.isNotEmpty(story.getPrettyPublicationDate())) {
                        authorSb.append(story.getPrettyPublicationDate());
                    }
                    if (authorSb.length() > 0) {
                        sharedLinkViewHolder.tvAuthorDate.setText(authorSb);
                    } else {
                        sharedLinkViewHolder.tvAuthorDate.setVisibility(View.GONE);
                    }
                    // The thumbnail shows only when the image URL is non-empty, and image_border
                    // stands in while it loads.
                    if (StringUtils.isNotEmpty(story.getImageUrl())) {
                        sharedLinkViewHolder.ivThumb.setVisibility(View.VISIBLE);
                        PicassoHelper.loadImageWithPlaceholder(story.getImageUrl(), sharedLinkViewHolder.ivThumb, R.drawable.image_border);
                    }
                    else {
                        sharedLinkViewHolder.ivThumb.setVisibility(View.GONE);
                    }

                    sharedLinkViewHolder.tvTitle.setText(link.getStory().getTitle());

                    // Use the read color for the title of clicked stories, except in the recently read feed
                    if (link.getClicked() != null && link.getClicked() && feedType != FeedType.RECENTLY_READ) {
                        sharedLinkViewHolder.tvTitle.setTextColor(UIUtils.getColor2(R.color.text_color_read));
                    }
                    else {
                        sharedLinkViewHolder.tvTitle.setTextColor(UIUtils.getColor2(R.color.text_color_title));
                    }
                    final Story currentStory = link.getStory();
                    // Recently read cards show the click date, prefixed with "Read on", instead of
                    // an excerpt, and they hide the share bar.
                    if (feedType == FeedType.RECENTLY_READ) {
                        sharedLinkViewHolder.tvClickDate.setVisibility(View.VISIBLE);
                        // The text is cleared when no click date exists; the view stays visible
                        // either way.
                        if (currentStory.getClickDate() != null) {
                            sharedLinkViewHolder.tvClickDate.setText("Read on " + SafeParcelWriter.formatDate(currentStory.getClickDate()));
                        } else {
                            sharedLinkViewHolder.tvClickDate.setText("");
                        }
                        sharedLinkViewHolder.tvExcerpt.setVisibility(View.GONE);
                        sharedLinkViewHolder.frShareBar.setVisibility(View.GONE);
                    } else {
                        sharedLinkViewHolder.tvClickDate.setVisibility(View.GONE);
                        // feedType must be non-null here because hasVideos is called on it. A
                        // video card needs both a feed type with videos and a video URI on the
                        // link, and it shows the video frame in place of the excerpt and
                        // thumbnail.
                        if (feedType.hasVideos() && link.getVideoUri() != null) {
                            sharedLinkViewHolder.tvExcerpt.setVisibility(View.GONE);
                            sharedLinkViewHolder.ivThumb.setVisibility(View.GONE);
                            sharedLinkViewHolder.rlVideo.setVisibility(View.VISIBLE);

                            final RelativeLayout rlVideo = sharedLinkViewHolder.rlVideo;
                            final ImageView ivVideo = sharedLinkViewHolder.ivVideo;
                            ivVideo.setVisibility(View.VISIBLE);
                            // The preview is cancelled and cleared first, so a recycled card never
                            // shows another link's image while the new one loads or when this
                            // story has no image URL.
                            PicassoHelper.picasso.cancelRequest(ivVideo);
                            ivVideo.setImageBitmap(null);
                            if (link.getStory() != null && StringUtils.isNotBlank(link.getStory().getImageUrl())) {
                                PicassoHelper.loadImageWithPlaceholder(link.getStory().getImageUrl(), ivVideo, R.drawable.image_border);
                            }

                            // The listener captures this bind's link and preview view, so each
                            // bind of a video card replaces it.
                            rlVideo.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    clickListener.onVideoClicked(link, ivVideo);
                                }
                            });
                        }
                        else {
                            sharedLinkViewHolder.rlVideo.setVisibility(View.GONE);
                            if (StringUtils.isEmpty(currentStory.getExcerpt())) {
                                sharedLinkViewHolder.tvExcerpt.setVisibility(View.GONE);
                            } else {
                                sharedLinkViewHolder.tvExcerpt.setVisibility(View.VISIBLE);
                                sharedLinkViewHolder.tvExcerpt.setText(currentStory.getExcerpt());
                            }
                        }

                    }
                }

                // Runs for every non-null link, loaded or not, and reports a share-bar tap through
                // onLinkClicked.
                ShareBarFragment.bindShareBarWithFeed(sharedLinkViewHolder.frShareBar, link, feedType, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        clickListener.onLinkClicked(link);
                    }
                });

                // Click to open this card
                sharedLinkViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        clickListener.onLinkOpenedWithType(link, feedType);
                    }
                });

                // Long tap on this card
                sharedLinkViewHolder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                    // Returning true marks the long press as consumed, so the card does not also
                    // treat it as a click.
                    @Override public boolean onLongClick(View v) {
                        if (link != null) {
                            clickListener.onLinkLongClicked(link, feedType);
                            return true;
                        }
                        else {
                            return false;
                        }
                    }
                });
            }

        // Place progress spinner
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).pbFotoer.setVisibility(progressVisibility);

        } else if (holder instanceof FeedHeaderViewHolder) {
            // Reads only from feed, which is non-null here because getItemViewType returns HEADER
            // only when a feed is set.
            final FeedHeaderViewHolder feedHeaderHolder = (FeedHeaderViewHolder)holder;
            feedHeaderHolder.rlFeedHeader.setVisibility(View.VISIBLE);
            feedHeaderHolder.tvFeedName.setText(feed.getFeedName());

            // see if this feed has a banner
            if (StringUtils.isNotEmpty(feed.getBannerImageUrl())) {
                // Gradient, overlay and banner are shown or hidden together, depending on whether
                // the banner URL is non-empty.
                feedHeaderHolder.ivBannerGradient.setVisibility(View.VISIBLE);
                feedHeaderHolder.ivBannerOverlay.setVisibility(View.VISIBLE);
                feedHeaderHolder.ivFeedBanner.setVisibility(View.VISIBLE);

                PicassoHelper.loadImage(feed.getBannerImageUrl(), feedHeaderHolder.ivFeedBanner);
            }
            else {
                feedHeaderHolder.ivBannerGradient.setVisibility(View.GONE);
                feedHeaderHolder.ivBannerOverlay.setVisibility(View.GONE);
                feedHeaderHolder.ivFeedBanner.setVisibility(View.GONE);
            }

            // see if this feed has an owner, if so put the owner in as a sub-header
            if (StringUtils.isNotEmpty(feed.getOwnerName())) {
                // An owner name switches on the subheader and hides the arrow. User feeds then
                // show "@" and the username, and other feeds show "by" and the owner name.
                feedHeaderHolder.tvFeedSubheader.setVisibility(View.VISIBLE);
                feedHeaderHolder.ivSubheaderArrow.setVisibility(View.GONE);

                // User feeds show the username
                if (feed.isUserFeed()) {
                    feedHeaderHolder.tvFeedSubheader.setText("@" + feed.getUsername());
                }
                // other feeds show the owner name
                else {
                    feedHeaderHolder.tvFeedSubheader.setText("by " + feed.getOwnerName());
                }
            }
            else {
                feedHeaderHolder.tvFeedSubheader.setVisibility(View.GONE);
            }


            PicassoHelper.loadImageWithPlaceholder(feed.getMainImageUrl(), feedHeaderHolder.ivFeedProfileImage, R.drawable.profile_placeholder);

            // A tap anywhere on the header passes only the info block, not the whole header, to
            // onHeaderClicked.
            feedHeaderHolder.rlFeedHeader.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    clickListener.onHeaderClicked(feedHeaderHolder.llFeedHeaderInfo);
                }
            });
        }
        else {
            // A holder of an unknown type is logged as a ClassCastException rather than thrown, so
            // binding carries on.
            Logger.getInstance().logException(new ClassCastException("Attempted to populate unsupported view holder in " + TAG));
        }
    }

    /**
     * Empties the caller's list in place, since the field is that same object, then redraws; only
     * the footer, and the header when a feed is set, remain.
     */
    public void clearSharedLinks() {
        sharedLinks.clear();
        notifyDataSetChanged();
    }

    /**
     * ButterKnife.inject in the constructor fills these fields from the inflated card layout, so
     * they are non-null once construction ends.
     */
    public static class SharedLinkViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.tvSite) public TextView tvSite;
        @InjectView(R.id.tvTitle) public TextView tvTitle;
        @InjectView(R.id.tvAuthorDate) public TextView tvAuthorDate;
        @InjectView(R.id.tvExcerpt) public TextView tvExcerpt;
        @InjectView(R.id.tvClickDate) public TextView tvClickDate;
        @InjectView(R.id.ivThumb) public ImageView ivThumb;
        @InjectView(R.id.frShareBar) public View frShareBar;

        @InjectView(R.id.card_view) public CardView cardView;
        @InjectView(R.id.rlVideo) public RelativeLayout rlVideo;
        @InjectView(R.id.ivVideo) public ImageView ivVideo;

        public SharedLinkViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    public static class FeedHeaderViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.rlFeedHeader) public RelativeLayout rlFeedHeader;
        @InjectView(R.id.ivFeedBanner) public ImageView ivFeedBanner;
        @InjectView(R.id.ivBannerGradient) public ImageView ivBannerGradient;
        @InjectView(R.id.ivBannerOverlay) public ImageView ivBannerOverlay;
        @InjectView(R.id.llFeedHeaderInfo) public LinearLayout llFeedHeaderInfo;
        @InjectView(R.id.ivFeedProfileImage) public ImageView ivFeedProfileImage;
        @InjectView(R.id.tvFeedName) public TextView tvFeedName;
        @InjectView(R.id.tvFeedSubheader) public TextView tvFeedSubheader;
        @InjectView(R.id.ivSubheaderArrow) public ImageView ivSubheaderArrow;

        public FeedHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.progress_bar) public ProgressBar pbFotoer;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            // Called only after inject, because pbFotoer is null until then.
            pbFotoer.setIndeterminate(true);
        }
    }

    /**
     * Receives every tap the adapter wires up: video frame, share bar, card click and long press,
     * and the header.
     */
    public interface SharedLinkClickListener {
        void onVideoClicked(SharedLink item, ImageView ivVideo);
        void onLinkClicked(SharedLink item);
        void onLinkOpenedWithType(SharedLink item, FeedType feedType);
        void onLinkLongClicked(SharedLink item, FeedType feedType);
        void onHeaderClicked(View transition);
    }
}
