/*
 * Shows the user's muted words in a vertical list, loads them from the service, and removes or
 * adds entries. onCreateView inflates the layout and binds the views. onActivityCreated then
 * either restores the list from saved state or starts with an empty list and a network load, and
 * builds the adapter over it. The load, remove and add paths each change mutedWords, then notify
 * the adapter and refresh the empty-results text. The network callbacks null-check views because
 * ButterKnife.reset clears them when the view is destroyed.
 */
package com.ralvavik.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.adapters.MutedWordsAdapter;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.MutedWord;
import com.ralvavik.android.models.ralvavik.MutedWordsResults;
import com.ralvavik.android.models.ralvavik.ResponseContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class KeywordFilterFragment extends Fragment implements AddKeywordFilterDialogFragment.OnAddKeywordFilterListener, MutedWordsAdapter.OnItemClickListener {

    public static final String TAG = KeywordFilterFragment.class.getSimpleName();

    @InjectView(R.id.rvKeywordFilters)
    public RecyclerView rvKeywordFilters;

    @InjectView(R.id.pbKeywordFilters)
    public ProgressBar pbKeywordFilters;

    @InjectView(R.id.tvEmptyResults)
    public TextView tvEmptyResults;

    /**
     * Saved and restored as a Serializable under the key "mutedWords", so its elements must stay
     * serializable.
     */
    public ArrayList<MutedWord> mutedWords;
    public MutedWordsAdapter adapter;

    /**
     * Handed to the adapter in onActivityCreated, so item clicks come back to this fragment.
     */
    public MutedWordsAdapter.OnItemClickListener itemClickListener = this;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.getInstance().logWithTag(TAG, "Setting up Keyword Filter Fragment onActivityCreated");

        // A restored list skips the network load entirely; only a fresh start fetches from the
        // service.
        if (savedInstanceState != null) {
            Logger.getInstance().logWithTag(TAG, "Restoring muted words from savedInstanceState");
            mutedWords = (ArrayList<MutedWord>) savedInstanceState.getSerializable("mutedWords");
        } else {
            Logger.getInstance().logWithTag(TAG, "Creating a new mutedWords ArrayList");
            mutedWords = new ArrayList<MutedWord>();
            loadMutedWords();
        }

        // The adapter is created after loadMutedWords has been started, and the load's success
        // callback uses it.
        adapter = new MutedWordsAdapter(mutedWords);
        adapter.listener = itemClickListener;
        rvKeywordFilters.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_keyword_filter, container,
                false);
        // Injection must come first, because it assigns rvKeywordFilters, which is configured just
        // below.
        ButterKnife.inject(this, root);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvKeywordFilters.setLayoutManager(layoutManager);
        rvKeywordFilters.setHasFixedSize(true);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected views, which is why later callbacks check pbKeywordFilters and
        // tvEmptyResults before touching them.
        ButterKnife.reset(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.getInstance().logWithTag(TAG, "Saving muted words on savedInstanceState");
        outState.putSerializable("mutedWords", mutedWords);
    }

    /*
     * Shows the empty view when there are no muted words.
     */
    public final void updateEmptyView() {
        // Guards against a response arriving after the view was destroyed and reset.
        if (tvEmptyResults != null) {
            tvEmptyResults.setVisibility(mutedWords.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public final void loadMutedWords() {

        // When offline, the dialog either retries by calling this method again or finishes the
        // hosting activity; no request is sent in that case.
        boolean isConnected = SafeParcelWriter.isNetworkAvailable();
        if (!isConnected) {
            UIUtils.showOfflineDialog(getActivity(), new Runnable() {
                @Override
                public void run() {
                    loadMutedWords();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            });
            return;
        }

        pbKeywordFilters.setVisibility(View.VISIBLE);

        Callback<ResponseContainer<MutedWordsResults>> callback = new Callback<ResponseContainer<MutedWordsResults>>() {

            @Override
            public void success(ResponseContainer<MutedWordsResults> resultsContainer, Response response) {
                Logger.getInstance().log2(LogLevel.INFO, "Setting up Keyword Filter Fragment");

                // Add all muted words from the result
                mutedWords.addAll(resultsContainer.getResults().getMutedWords());

                // Update empty view
                updateEmptyView();

                // Only notify adapter if there is data
                if (!mutedWords.isEmpty()) {
                    adapter.notifyDataSetChanged();
                }

                if (pbKeywordFilters != null) {
                    pbKeywordFilters.setVisibility(View.GONE);
                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // handleApiError is consulted only while attached to an activity; when it returns
                // true, the error is treated as dealt with and nothing else runs here.
                if (getActivity() != null) {
                    if (InstapaperApiClient.handleApiError(retrofitError, getActivity(), true)) {
                        return;
                    }
                }
                Logger.getInstance().logException(retrofitError);

                // The server error dialog is shown only while the view still exists, together with
                // hiding the spinner.
                if (pbKeywordFilters != null) {
                    pbKeywordFilters.setVisibility(View.GONE);
                    UIUtils.showServerErrorDialog(getActivity());
                }
            }

        };

        // Get the list of muted words for the user
        InstapaperApiClient.getRalvavikService()
                .getMutedWords(User.getUserToken(), callback);
    }

    /**
     * The word is removed on the server first. The local list and adapter change only on success,
     * using the word's index in the list when the response arrives.
     */
    public final void removeMutedWord(final MutedWord word, final int position) {

        // Offline, the dialog can retry with the same word and position; passing null as the
        // second action gives no alternative to retrying.
        boolean isConnected = SafeParcelWriter.isNetworkAvailable();
        if (!isConnected) {
            UIUtils.showOfflineDialog(getActivity(), new Runnable() {
                @Override
                public void run() {
                    removeMutedWord(word, position);
                }
            }, null);
            return;
        }

        long id = word.getId();

        Callback<ResponseContainer<MutedWordsResults>> callback;
        callback = new Callback<ResponseContainer<MutedWordsResults>>() {

            @Override
            public void success(ResponseContainer<MutedWordsResults> objectResponseContainer, Response response) {
                // Remove word from the list and update the adapter
                final int index = mutedWords.indexOf(word);
                // A negative index means the word is no longer in the list, so there is nothing to
                // remove or notify.
                if (index < 0) {
                    return;
                }
                mutedWords.remove(index);

                // Removing the last word triggers a full refresh instead of a ranged removal.
                if (mutedWords.isEmpty()) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemRangeRemoved(index, 1);
                    // The count is the number of items from the removed index to the end. With 4
                    // words left after removing index 2, this passes (2, 2).
                    adapter.notifyItemRangeChanged(index, adapter.mutedWords.size() - index);
                }

                updateEmptyView();
            }

            @Override
            public void failure(RetrofitError error) {
                // No activity is passed here, unlike in the load failure path.
                if (InstapaperApiClient.handleApiError(error, null, true)) {
                    return;
                }

                Logger.getInstance().logException(error);
                UIUtils.showGenericErrorToast(getActivity());
            }

        };

        InstapaperApiClient.getRalvavikService()
                .removeMutedWord(User.getUserToken(), id, callback);
    }

    /**
     * A word added through AddKeywordFilterDialogFragment goes to the end of the list.
     */
    @Override
    public void onKeywordFilterAdded(MutedWord mutedWord) {
        // The word is appended without a server call here, and the whole adapter is refreshed
        // rather than just the new row.
        mutedWords.add(mutedWord);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

}
