/*
 * Binds SharedLink items to recycled card rows. A row shows either the attached story's site,
 * author line, thumbnail, title, excerpt or read date, or a domain-and-loading placeholder when no
 * story is attached yet. getView reuses the ViewHolder kept in each row's tag, then wires the
 * share bar and card clicks back to the listener, which every handler casts to
 * SharedLinksFragment. Static scroll-milestone flags make each milestone checkpoint log once; the
 * constructor resets them, and all adapter instances share them.
 */
package com.ralvavik.android.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.fragments.SharedLinksFragment;
import com.ralvavik.android.fragments.ShareBarFragment;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.models.Story;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import unnamed.MessageBuilder;

/**
 * Adapter for a list of SharedLink objects
 */

@Deprecated
public class SharedLinksListAdapter extends ArrayAdapter<SharedLink> {

    /**
     * The constructor has ButterKnife fill every annotated field from the inflated row, so each of
     * these ids must be present in item_shared_links_list.
     */
    public static class ViewHolder {
        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        @InjectView(R.id.tvSite)
        public TextView tvSite;

        @InjectView(R.id.tvTitle)
        public TextView tvTitle;

        @InjectView(R.id.tvAuthorDate)
        public TextView tvAuthorDate;

        @InjectView(R.id.tvExcerpt)
        public TextView tvExcerpt;

        @InjectView(R.id.tvClickDate)
        public TextView tvClickDate;

        @InjectView(R.id.ivThumb)
        public ImageView ivThumb;

        @InjectView(R.id.frShareBar)
        public View frShareBar;

        @InjectView(R.id.card_view)
        public CardView cardView;
    }

    /**
     * Declared as the empty interface, but all three click handlers cast it to
     * SharedLinksFragment, so the object passed in must be one.
     */
    public OnSharedLinkSelectedListener listener;
    /**
     * RECENTLY_READ makes rows show the read date, hides the excerpt and share bar, and keeps
     * titles in the normal title color.
     */
    public Utils.FeedType feedType;
    public Context context;

    /**
     * These are static, so every adapter instance shares one set of flags.
     */
    public static boolean scrolledPast200;
    public static boolean scrolledPast100;
    public static boolean scrolledPast50;
    public static boolean scrolledPast40;
    public static boolean scrolledPast30;
    public static boolean scrolledPast20;
    public static boolean scrolledPast10;
    public static boolean scrolledPast1;

    public interface OnSharedLinkSelectedListener {
    }

    /**
     * super gets resource 0 because the overridden getView inflates its own layout. Clearing the
     * static flags here restarts milestone logging for every adapter.
     */
    public SharedLinksListAdapter(OnSharedLinkSelectedListener listener, Context context, Utils.FeedType feedType) {
        super(context, 0);
        this.context = context;
        this.listener = listener;
        this.feedType = feedType;

        scrolledPast200 = false;
        scrolledPast100 = false;
        scrolledPast50 = false;
        scrolledPast40 = false;
        scrolledPast30 = false;
        scrolledPast20 = false;
        scrolledPast10 = false;
        scrolledPast1 = false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Logger logger = Logger.getInstance();

        // Skips all milestone checks once all eight flags are set.
        if (!scrolledPast1 || !scrolledPast10 || !scrolledPast20 ||
                !scrolledPast30 || !scrolledPast40 || !scrolledPast50 ||
                !scrolledPast100 || !scrolledPast200) {

            // The chain runs from the highest threshold down and stops at the first unset flag
            // whose threshold position exceeds, so at most one checkpoint logs per call. For
            // example, a first call at position 150 logs only the 100 mark; a later call above 50
            // then logs the 50 mark, the next one above 40 logs the 40 mark, and so on.
            // Comparisons are strict, so the 1 mark needs position 2.
            if (!scrolledPast200 && position > 200) {
                logger.logCheckpoint("Scroll past 200 shared links.");
                scrolledPast200 = true;
            }
            else if (!scrolledPast100 && position > 100) {
                logger.logCheckpoint("Scroll past 100 shared links.");
                scrolledPast100 = true;
            }
            else if (!scrolledPast50 && position > 50) {
                logger.logCheckpoint("Scroll past 50 shared links.");
                scrolledPast50 = true;
            }
            else if (!scrolledPast40 && position > 40) {
                logger.logCheckpoint("Scroll past 40 shared links.");
                scrolledPast40 = true;
            }
            else if (!scrolledPast30 && position > 30) {
                logger.logCheckpoint("Scroll past 30 shared links.");
                scrolledPast30 = true;
            }
            else if (!scrolledPast20 && position > 20) {
                logger.logCheckpoint("Scroll past 20 shared links.");
                scrolledPast20 = true;
            }
            else if (!scrolledPast10 && position > 10) {
                logger.logCheckpoint("Scroll past 10 shared links.");
                scrolledPast10 = true;
            }
            else if (!scrolledPast1 && position > 1) {
                logger.logCheckpoint("Scroll past 1 shared link.");
                scrolledPast1 = true;
            }
        }

        ViewHolder viewHolder;
        // A new row is inflated and its holder stored in the tag; a recycled row hands back that
        // holder, so the view lookups run once per inflated row.
        if (convertView == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_shared_links_list, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            convertView = view;
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final SharedLink item = getItem(position);
        if (item != null) {
            Story story = item.getStory();
            // Debug message is built but not used
            MessageBuilder.msg("sharedLink ").append(item.hashCode()).append(" id ").append(item.getStoryUrlId()).append(" story ").append(story != null ? "yes" : "no").toString();

            // Each view touched in this branch has its text, visibility or color set on both sides
            // of every condition, because the row may be recycled from a different item.
            if (story != null) {
                viewHolder.tvSite.setText(story.getSite());

                StringBuilder builder = new StringBuilder();

                viewHolder.tvAuthorDate.setVisibility(View.VISIBLE);
                if (story.getAuthor() != null) {
                    builder.append(story.getAuthor());
                }
                // The date is appended only after an author. Author "X" with date "2 days ago"
                // gives "X - 2 days ago", while no author leaves the builder empty and hides the
                // line even if a date exists.
                if (builder.length() > 0 && story.getPrettyPublicationDate() != null) {
                    builder.append(MessageBuilder.msg(" - ").append(story.getPrettyPublicationDate()).toString());
                }

                if (builder.length() > 0) {
                    viewHolder.tvAuthorDate.setText(builder);
                } else {
                    viewHolder.tvAuthorDate.setVisibility(View.GONE);
                }

                // Picasso loads the thumbnail fitted and center-cropped to the ImageView, showing
                // the border drawable until the image arrives. A null or empty URL hides the view
                // instead.
                if (story.getImageUrl() != null && !story.getImageUrl().isEmpty()) {
                    viewHolder.ivThumb.setVisibility(View.VISIBLE);
                    Drawable imgBorderDrawable = context.getResources().getDrawable(R.drawable.image_border);
                    RequestCreator imgRequest = Picasso.with(context).load(story.getImageUrl());
                    imgRequest.fit();
                    imgRequest.centerCrop();
                    imgRequest.placeholder(imgBorderDrawable);
                    imgRequest.into(viewHolder.ivThumb, null);
                } else {
                    viewHolder.ivThumb.setVisibility(View.GONE);
                }

                viewHolder.tvTitle.setText(story.getTitle());
                // Clicked items get the read color, except in the recently-read feed, where every
                // title uses the normal title color.
                if (item.getClicked() && feedType != Utils.FeedType.RECENTLY_READ)
                    viewHolder.tvTitle.setTextColor(this.context.getResources().getColor(R.color.text_color_read));
                else
                    viewHolder.tvTitle.setTextColor(this.context.getResources().getColor(R.color.text_color_title));

                if (feedType == Utils.FeedType.RECENTLY_READ) {
                    viewHolder.tvClickDate.setVisibility(View.VISIBLE);
                    // With no click date, the label stays visible but its text is empty.
                    if (story.getClickDate() != null) {
                        viewHolder.tvClickDate.setText(MessageBuilder.msg("Read on ").append(SafeParcelWriter.formatDate(story.getClickDate())).toString());
                    } else {
                        viewHolder.tvClickDate.setText("");
                    }
                    viewHolder.tvExcerpt.setVisibility(View.GONE);
                    viewHolder.frShareBar.setVisibility(View.GONE);
                } else {
                    viewHolder.tvClickDate.setVisibility(View.GONE);
                    viewHolder.frShareBar.setVisibility(View.VISIBLE);

                    if (story.getExcerpt() != null && !story.getExcerpt().isEmpty()) {
                        viewHolder.tvExcerpt.setVisibility(View.VISIBLE);
                        viewHolder.tvExcerpt.setText(story.getExcerpt());
                    } else {
                        viewHolder.tvExcerpt.setVisibility(View.GONE);
                    }
                }
            } else {
                // No story is attached yet. Clear the text and cancel any Picasso load still
                // pending for this recycled ImageView, so an earlier row's image cannot arrive in
                // it. Then show the domain with a loading title.
                viewHolder.tvAuthorDate.setText("");
                viewHolder.tvExcerpt.setText("");
                Picasso.with(context).cancelRequest(viewHolder.ivThumb);
                viewHolder.ivThumb.setImageBitmap(null);

                viewHolder.tvSite.setText(item.getDomain());
                viewHolder.tvTitle.setText(context.getResources().getString(R.string.loading_story));
            }

            // The share bar's click callback opens the story through the listener, passing the
            // adapter's feed type.
            ShareBarFragment.bindShareBarWithFeed(
                    viewHolder.frShareBar,
                    item,
                    feedType,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((SharedLinksFragment) listener).openStory(item, feedType);
                        }
                    }
            );
        }

        // Both card handlers look the item up by position at click time instead of using the bound
        // item. Each getView call replaces whatever listeners a recycled card still had.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedLink item = getItem(position);
                if (item != null) {
                    ((SharedLinksFragment) listener).onSharedLinkSelected(item, feedType);
                }
            }
        });
        viewHolder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SharedLink item = getItem(position);
                if (item != null) {
                    ((SharedLinksFragment) listener).onSharedLinkLongClicked(item, feedType);
                    // The long click counts as consumed only when an item exists at that position;
                    // otherwise it returns false and is not consumed.
                    return true;
                }
                return false;
            }
        });
        return convertView;
    }
}
