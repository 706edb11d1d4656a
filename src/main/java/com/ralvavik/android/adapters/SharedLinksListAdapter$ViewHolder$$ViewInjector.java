/*
 * Fills the eight view fields of SharedLinksListAdapter.ViewHolder from a row view, and clears
 * them again. inject looks each view up by resource id and casts it to the field's type. reset
 * sets the same eight fields back to null.
 */
package com.ralvavik.android.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class SharedLinksListAdapter$ViewHolder$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, and the quoted string names the target field so a lookup
   * error can say which field it concerns. frShareBar gets no cast because its field is a plain
   * View.
   */
  public static void inject(ButterKnife.Finder finder, SharedLinksListAdapter.ViewHolder target, Object source) {
    target.tvSite = (TextView) finder.findRequiredView(source, R.id.tvSite, "field 'tvSite'");
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvAuthorDate = (TextView) finder.findRequiredView(source, R.id.tvAuthorDate, "field 'tvAuthorDate'");
    target.tvExcerpt = (TextView) finder.findRequiredView(source, R.id.tvExcerpt, "field 'tvExcerpt'");
    target.tvClickDate = (TextView) finder.findRequiredView(source, R.id.tvClickDate, "field 'tvClickDate'");
    target.ivThumb = (ImageView) finder.findRequiredView(source, R.id.ivThumb, "field 'ivThumb'");
    target.frShareBar = finder.findRequiredView(source, R.id.frShareBar, "field 'frShareBar'");
    target.cardView = (CardView) finder.findRequiredView(source, R.id.card_view, "field 'cardView'");
  }

  /**
   * Clears exactly the fields that inject assigned, so the holder no longer refers to the row's
   * views.
   */
  public static void reset(SharedLinksListAdapter.ViewHolder target) {
    target.tvSite = null;
    target.tvTitle = null;
    target.tvAuthorDate = null;
    target.tvExcerpt = null;
    target.tvClickDate = null;
    target.ivThumb = null;
    target.frShareBar = null;
    target.cardView = null;
  }
}
