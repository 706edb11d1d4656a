/*
 * Finds the ten views of a shared-link card by resource id and assigns them to the public fields
 * of a SharedLinkViewHolder, and nulls those fields on reset. The holder's constructor calls
 * ButterKnife.inject, which reaches inject here. The adapter's onBindViewHolder then reads every
 * field, so each id must be present in the item_shared_links_list layout that the adapter inflates
 * for cards.
 */
package com.ralvavik.android.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class SharedLinksRecyclerViewAdapter$SharedLinkViewHolder$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field description when an id is missing, so binding
   * stops at the first absent view.
   */
  public static void inject(ButterKnife.Finder finder, final SharedLinksRecyclerViewAdapter.SharedLinkViewHolder target, Object source) {
    target.tvSite = (TextView) finder.findRequiredView(source, R.id.tvSite, "field 'tvSite'");
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvAuthorDate = (TextView) finder.findRequiredView(source, R.id.tvAuthorDate, "field 'tvAuthorDate'");
    target.tvExcerpt = (TextView) finder.findRequiredView(source, R.id.tvExcerpt, "field 'tvExcerpt'");
    target.tvClickDate = (TextView) finder.findRequiredView(source, R.id.tvClickDate, "field 'tvClickDate'");
    target.ivThumb = (ImageView) finder.findRequiredView(source, R.id.ivThumb, "field 'ivThumb'");
    // Stored uncast because the field is declared as a plain View; the adapter only changes its
    // visibility and hands it to ShareBarFragment.
    target.frShareBar = finder.findRequiredView(source, R.id.frShareBar, "field 'frShareBar'");
    target.cardView = (CardView) finder.findRequiredView(source, R.id.card_view, "field 'cardView'");
    target.rlVideo = (RelativeLayout) finder.findRequiredView(source, R.id.rlVideo, "field 'rlVideo'");
    target.ivVideo = (ImageView) finder.findRequiredView(source, R.id.ivVideo, "field 'ivVideo'");
  }

  /**
   * Clears all ten references so the holder no longer points at the card's views.
   */
  public static void reset(SharedLinksRecyclerViewAdapter.SharedLinkViewHolder target) {
    target.tvSite = null;
    target.tvTitle = null;
    target.tvAuthorDate = null;
    target.tvExcerpt = null;
    target.tvClickDate = null;
    target.ivThumb = null;
    target.frShareBar = null;
    target.cardView = null;
    target.rlVideo = null;
    target.ivVideo = null;
  }
}
