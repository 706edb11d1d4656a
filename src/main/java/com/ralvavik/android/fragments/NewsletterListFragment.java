/*
 * Shows newsletters in a vertical RecyclerView. When the hideCurated flag from newInstance is set,
 * it keeps only newsletters whose isFirstTime() returns true. onCreateView binds the views, reads
 * the flag, and builds an adapter over a list that the loader callback later refills in place,
 * with a progress bar shown until that callback. Tapping a newsletter logs a checkpoint, sets the
 * shared referrer and starts the curation activity with the newsletter as an extra. onDestroyView
 * resets the bindings, so later callbacks find null views.
 */
package com.ralvavik.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.activities.BaseActivity;
import com.ralvavik.android.activities.NewsletterCurationActivity;
import com.ralvavik.android.adapters.NewsletterAdapter;
import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Newsletter;

import java.util.ArrayList;
import java.util.List;

public class NewsletterListFragment extends Fragment {

    // Constants
    private static final String HIDE_CURATED_NEWSLETTERS_KEY = "hideCuratedNewsletters";

    // Models
    private List<Newsletter> newsletters;

    // Flags
    private boolean hideCurated;

    // Adapter
    private NewsletterAdapter adapter;

    // Views
    @InjectView(R.id.rvNewsletters) RecyclerView rvNewsletters;
    @InjectView(R.id.pbNewsletters) ProgressBar pbNewsletters;

    /**
     * The flag goes into the fragment arguments so that the framework restores it when it
     * re-creates the fragment.
     */
    public static NewsletterListFragment newInstance(boolean hideCuratedNewsletters) {
        Bundle b = new Bundle();
        b.putBoolean(HIDE_CURATED_NEWSLETTERS_KEY, hideCuratedNewsletters);
        NewsletterListFragment nlf = new NewsletterListFragment();
        nlf.setArguments(b);
        return nlf;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_newsletter_list, container, false);
        ButterKnife.inject(this, v);

        final Bundle b = getArguments();
        // Without arguments, or without the key, the flag is false and every newsletter is shown.
        hideCurated = b != null && b.getBoolean(HIDE_CURATED_NEWSLETTERS_KEY, false);

        newsletters = new ArrayList<>();
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvNewsletters.setLayoutManager(llm);
        // The adapter holds this same list instance. The loader callback mutates it and then
        // notifies, so the field must not be reassigned to a new list.
        adapter = new NewsletterAdapter(newsletters, false, new NewsletterAdapter.NewsletterAdapterListener() {
            @Override
            public void onViewAllClick() {

            }

            @Override
            public void onNewsletterClick(Newsletter n) {
                Logger.getInstance().logCheckpoint("Selected newsletter (list)");
                openNewsletter(n);
            }
        });
        rvNewsletters.setAdapter(adapter);

        pbNewsletters.setVisibility(View.VISIBLE);
        NewsletterLoader.getInstance(getContext()).fetchNewsletters(false, new NewsletterLoader.NewsletterLoaderCallback() {
            @Override
            public void onNewslettersLoaded(List<Newsletter> fetchedNewsletters) {
                // The callback can arrive after onDestroyView has reset pbNewsletters to null.
                if (pbNewsletters != null) {
                    pbNewsletters.setVisibility(View.GONE);
                }

                // Clearing first keeps a repeated callback from adding duplicates.
                newsletters.clear();
                if (hideCurated) {
                    // For fetched [A with isFirstTime() true, B with false], only A is kept.
                    for (Newsletter n : fetchedNewsletters) {
                        if (n.isFirstTime()) {
                            newsletters.add(n);
                        }
                    }
                }
                else {
                    newsletters.addAll(fetchedNewsletters);
                }
                adapter.notifyDataSetChanged();
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private void openNewsletter(Newsletter newsletter) {
        // Sets the shared referrer before launching. The marketing fragment reads this same field
        // when it builds contacts.
        Logger.getInstance().referrer = "newsletter_list";
        Intent i = new Intent(getActivity(), NewsletterCurationActivity.class);
        // The extra key must match what the curation activity reads, and putExtra requires
        // Newsletter to be Serializable or Parcelable.
        i.putExtra("newsletterKey", newsletter);
        ((BaseActivity) getActivity()).startActivity(i);
    }
}
