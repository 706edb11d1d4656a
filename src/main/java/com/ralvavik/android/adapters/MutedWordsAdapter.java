/*
 * Shows a list of muted words followed by one footer row in a RecyclerView. Positions below
 * mutedWords.size() are word rows bound with their text. The position equal to the size is the
 * footer, inflated from its own layout and never bound. Removal clicks are wired by the view
 * injector through getListener and getOuter.
 */
package com.ralvavik.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.models.MutedWord;

import java.util.List;

public class MutedWordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public List<MutedWord> mutedWords;
  public OnItemClickListener listener;

  public MutedWordsAdapter(final List<MutedWord> mutedWords) {

    // Rejected up front because getItemCount and getItemViewType call mutedWords.size() with no
    // null check.
    if (mutedWords == null) {
      throw new NullPointerException("Muted words must not be null");
    }

    this.mutedWords = mutedWords;
  }

  public static OnItemClickListener getListener(MutedWordsAdapter adapter) {
    return adapter.listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    final Context context = parent.getContext();
    final LayoutInflater inflater = LayoutInflater.from(context);
    final RecyclerView.ViewHolder viewHolder;
    if (viewType == ViewType.TYPE_FOOTER) {
      final View view = inflater.inflate(R.layout.item_keyword_filter_footer, parent, false);
      viewHolder = new FooterViewHolder(view);
    } else {
      // Default is MutedWord
      final View view = inflater.inflate(R.layout.item_muted_word, parent, false);
      viewHolder = new MutedWordViewHolder(view);
    }
    return viewHolder;
  }

  @Override
  public int getItemCount() {
    // Even an empty list gives 1, so the footer always shows; with 3 words there are 4 rows,
    // positions 0 to 2 words and 3 the footer.
    return mutedWords.size() + 1; // +1 for Keyword filter footer
  }

  @Override
  public int getItemViewType(int position) {
    // Using >= rather than == maps any position past the words to the footer.
    return position >= mutedWords.size() ? ViewType.TYPE_FOOTER : ViewType.TYPE_MUTED_WORD;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    // Only word rows carry data; a footer holder matches no case and is left as inflated.
    switch (holder.getItemViewType()) {
      case ViewType.TYPE_MUTED_WORD:
        final MutedWord mutedWord = mutedWords.get(position);
        final MutedWordViewHolder mutedWordViewHolder = (MutedWordViewHolder) holder;
        mutedWordViewHolder.tvMutedWord.setText(mutedWord.getMutedWord());
        break;
    }
  }

  public interface OnItemClickListener {
  }

  /**
   * These values are what getItemViewType returns; onCreateViewHolder inflates a word row for any
   * type other than TYPE_FOOTER.
   */
  private class ViewType {

    static final int TYPE_MUTED_WORD = 1;
    static final int TYPE_FOOTER = 2;
  }

  public class MutedWordViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.tvMutedWord)
    public TextView tvMutedWord;

    public MutedWordViewHolder(final View v) {
      super(v);

      ButterKnife.inject(this, v);
    }

    final MutedWordsAdapter getOuter() {
      return MutedWordsAdapter.this;
    }

  }

  public class FooterViewHolder extends RecyclerView.ViewHolder {

    public FooterViewHolder(final View v) {
      super(v);
    }

  }
}
