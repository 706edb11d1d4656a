/*
 * Binds the muted word text view and wires the remove button of a MutedWordsAdapter row. A click
 * reaches the enclosing adapter through getOuter and reads the row's current adapter position. It
 * looks the word up at that position in the KeywordFilterFragment's own mutedWords list and asks
 * the fragment to remove it; without a listener the click is only logged.
 */
package com.ralvavik.android.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;
import com.ralvavik.android.fragments.KeywordFilterFragment;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.MutedWord;

public class MutedWordsAdapter$MutedWordViewHolder$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final MutedWordsAdapter.MutedWordViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvMutedWord, "field 'tvMutedWord'");
    target.tvMutedWord = (TextView) view;

    view = finder.findRequiredView(source, R.id.ibRemoveMutedWord, "field 'ibRemoveMutedWord' and method 'onRemoveMutedWord'");
    ((ImageButton) view).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clickedView) {
        MutedWordsAdapter adapter = target.getOuter();
        if (MutedWordsAdapter.getListener(adapter) != null) {
          final int position = target.getAdapterPosition();
          // NO_POSITION occurs when the row was removed or a change is pending; skipping it avoids
          // indexing the list with -1.
          if (position != RecyclerView.NO_POSITION) {
            MutedWordsAdapter.OnItemClickListener listener = MutedWordsAdapter.getListener(adapter);
            // The adapter's listener must be a KeywordFilterFragment or the cast throws. The
            // position indexes the fragment's list, not the adapter's, so both lists must hold the
            // same words in the same order.
            KeywordFilterFragment fragmentListener = (KeywordFilterFragment) listener;
            MutedWord mutedWord = (MutedWord) fragmentListener.mutedWords.get(position);
            fragmentListener.removeMutedWord(mutedWord, position);
          }
        } else {
          Logger.getInstance().log2(LogLevel.INFO, "Null OnItemClickListener, ignoring onRemoveMutedWord click");
        }
      }
    });

  }

  /**
   * Only the text view is cleared; the click listener stays on the remove button.
   */
  public static void reset(MutedWordsAdapter.MutedWordViewHolder target) {
    target.tvMutedWord = null;
  }
}
