/*
 * Shows a list of friend-count thresholds for the time sort mode. onAttach takes the host as the
 * scope listener and onCreate reads the feed type from the arguments. onCreateView records TIME as
 * the user's sort type, builds an "All" entry plus one entry per threshold, and binds them through
 * an AvailableScopeAdapter to the injected ListView.
 */
package com.ralvavik.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.adapters.AvailableScopeAdapter;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.MutableReference;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.models.AvailableScopeDescription;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SortByTimeFragment extends Fragment {

    @InjectView(R.id.lvAvailableScope) public ListView mLvAvailableScope;

    public AvailableScopeAdapter scopeAdapter;
    public AvailableScopeAdapter.ScopeListener scopeListener;

    public List<AvailableScopeDescription> scopeDescriptions = new ArrayList<AvailableScopeDescription>();
    /**
     * Static, so all instances share one flag holder and pass it to their adapters.
     */
    public static MutableReference<Boolean> multiSelectFlag = new MutableReference<Boolean>(false);
    public Utils.FeedType feedType;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof AvailableScopeAdapter.ScopeListener) {
            // Guarded cast: a host without ScopeListener leaves the field null.
            scopeListener = (AvailableScopeAdapter.ScopeListener)activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        feedType = args != null ? (Utils.FeedType)args.getSerializable("feedType") : Utils.FeedType.FRIENDS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_filters, container, false);
        ButterKnife.inject(this, view);

        User.setSortType(Utils.SortType.TIME.toString());
        // Cleared so that re-creating the view does not append the entries a second time.
        scopeDescriptions.clear();

        AvailableScopeDescription desc = new AvailableScopeDescription("All", 0);

        // Only feeds without filters mark a selection here, by comparing against the listener's
        // current scope.
        if (!feedType.usesFilters()) {
            desc.setSelected(scopeListener.getSelectedScope().equals(desc));
        }

        scopeDescriptions.add(desc);

        // Worked example: a max count of 4 yields All, 2+ friends, 3+ friends and 4+ friends. A
        // max of 1 or less yields only All, because the loop starts at 2.
        int maxCount = feedType.getMaxFriendCount();

        if (maxCount > 1) {
            for (int i = 2; i <= maxCount; i++) {
                desc = new AvailableScopeDescription("" + i + "+ friends", i);

                if (!feedType.usesFilters()) {
                    desc.setSelected(desc.equals(scopeListener.getSelectedScope()));
                }

                scopeDescriptions.add(desc);
            }
        }

        scopeAdapter = new AvailableScopeAdapter(getActivity(), scopeDescriptions, multiSelectFlag, scopeListener);
        mLvAvailableScope.setAdapter(scopeAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
