/*
 * Shows a list of scope choices for the friend-count sort mode and marks which of them are
 * selected. onAttach takes the host activity as the scope listener and onCreate reads the feed
 * type from the arguments. onCreateView then records FRIENDS as the user's sort type, builds one
 * AvailableScopeDescription per string in a resource array, and binds them through an
 * AvailableScopeAdapter to the injected ListView. onDestroyView releases the bound view.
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
public class SortByFriendCountFragment extends Fragment {

    @InjectView(R.id.lvAvailableScope) public ListView mLvAvailableScope;

    public AvailableScopeAdapter scopeAdapter;
    public AvailableScopeAdapter.ScopeListener scopeListener;

    /**
     * Static, so every instance of this fragment hands the same MutableReference to its adapter.
     */
    public static MutableReference<Boolean> multiSelectFlag = new MutableReference<Boolean>(false);
    public List<AvailableScopeDescription> scopeDescriptions = new ArrayList<AvailableScopeDescription>();
    public Utils.FeedType feedType;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is guarded, so a host that does not implement ScopeListener leaves
        // scopeListener null.
        if (activity instanceof AvailableScopeAdapter.ScopeListener) {
            scopeListener = (AvailableScopeAdapter.ScopeListener)activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments bundle the feed type defaults to FRIENDS.
        feedType = bundle != null ? (Utils.FeedType)bundle.getSerializable("feedType") : Utils.FeedType.FRIENDS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_filters, container, false);
        ButterKnife.inject(this, view);

        User.setSortType(Utils.SortType.FRIENDS.toString());
        // The list is a field that outlives the view, so without this clear a second onCreateView
        // would append a duplicate set of rows.
        scopeDescriptions.clear();

        String[] descriptionArray;

        if (feedType == Utils.FeedType.CUSTOM_FEEDS) {
            descriptionArray = getActivity().getResources().getStringArray(R.array.custom_feed_scope_descriptions);
        } else {
            descriptionArray = getActivity().getResources().getStringArray(R.array.available_scope_description_array);
        }

        for (int i = 0; i < descriptionArray.length; i++) {
            AvailableScopeDescription desc = new AvailableScopeDescription(descriptionArray[i]);

            // Feeds without filters take their selection from the listener's current scope. Feeds
            // with filters are set to their default only when the user has neither a selected
            // scope description nor a title. Otherwise setSelected is not called.
            if (!feedType.usesFilters()) {
                desc.setSelected(desc.equals(scopeListener.getSelectedScope()));
            } else if (User.getSelectedScopeDescription() == null && User.getSelectedScopeTitle() == null) {
                desc.setSelected(desc.isDefaultScope());
            }

            scopeDescriptions.add(desc);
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
