/*
 * Shows the user's contacts in a vertical list under a plural count heading, and opens a contact's
 * shared links when a non-private entry is tapped. onCreate prepares an empty contact list and the
 * tracking id before onCreateView binds the views, builds the adapter over that list and wires the
 * tap handler. Taps use adapter positions directly as indexes into contacts, so both must keep the
 * same order. onDestroyView clears the bound views, and the home menu item acts as Back.
 */
package com.ralvavik.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.activities.SharedLinksForUserActivity;
import com.ralvavik.android.adapters.FriendsOnRalvavikAdapter;
import com.ralvavik.android.data.ConfigHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's contacts who are on Ralvavik. Tapping a public contact opens that user's shared
 * links.
 */
public class FindFriendsFragment extends Fragment {
	public String currentUserId;
	public List<Contact> contacts;

	@InjectView(R.id.rvFriends)
	public RecyclerView rvFriends;
	@InjectView(R.id.tvFriendsOnRalvavikCount)
	public TextView tvFriendsOnRalvavikCount;

	public FriendsOnRalvavikAdapter friendsAdapter;

	public FindFriendsFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onOptionsItemSelected to be called with the home item.
		setHasOptionsMenu(true);
		contacts = new ArrayList<Contact>();
		// Read once here; both log messages in onCreateView use this id, not the tapped contact's.
		currentUserId = ConfigHelper.getSubscribersTrackingId();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_find_friends, container, false);
		// Must run right after inflating. Until it does, rvFriends and tvFriendsOnRalvavikCount are
		// null.
		ButterKnife.inject(this, v);

		// With no contacts, the count text stays as the layout sets it. With 3 contacts, the first
		// 3 picks the plural form and the second fills in its number.
		if (contacts.size() > 0) {
			tvFriendsOnRalvavikCount.setText(UIUtils.getQuantityString(R.plurals.friends_on_ralvavik_count, contacts.size(), contacts.size()));
		}

        LinearLayoutManager llmLayoutManager = new LinearLayoutManager(getActivity());
        llmLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFriends.setLayoutManager(llmLayoutManager);

		friendsAdapter = new FriendsOnRalvavikAdapter(contacts);
		friendsAdapter.listener = new FriendsOnRalvavikAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Logger.getInstance().logFormatted("Selected user feed (contacts/%s)", currentUserId);

				// position comes from the adapter and is used as an index into contacts; a
				// position outside the list makes get throw.
				Contact selectedContact = contacts.get(position);
				// Private users have no public feed to open.
				if (!selectedContact.isPrivate()) {
					Intent intent = new Intent(getActivity(), SharedLinksForUserActivity.class);
					Bundle extras = new Bundle();
					extras.putString("userFeedType", Utils.UserFeedType.USERFRIENDS.name());
					extras.putLong("userid", selectedContact.getMatchedUserid());
					intent.putExtras(extras);
					getActivity().startActivity(intent);
				}
			}
		};

		friendsAdapter.setOnFollowFriendClickListener(new FriendsOnRalvavikAdapter.OnFollowFriendClickListener() {

		});

		rvFriends.setAdapter(friendsAdapter);

		Logger.getInstance().logFormatted("Find Friends presented (contacts/%s)", currentUserId);

		return v;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Nulls the bound view fields; they are bound again on the next onCreateView.
		ButterKnife.reset(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled; returning false leaves any other item to other handlers.
		if (item.getItemId() == android.R.id.home) {
			getActivity().onBackPressed();

			return true;
		}

		return false;
	}
}
