package com.ralvavik.android.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.adapters.FriendsOnRalvavikAdapter;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.ConnectionDetector;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Config;
import com.ralvavik.android.models.Contact;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists contacts matched to users, each with a follow action.
 */
@Deprecated
public class FriendsOnRalvavikFragment extends Fragment {

    // region Field declarations
    @InjectView(R.id.tvFriendsOnRalvavikCount)
    TextView tvFriendsOnRalvavikCount;

    @InjectView(R.id.rvFriends)
    RecyclerView rvFriends;

    FriendsOnRalvavikAdapter adapter;
    List<Contact> contacts;

    String trackingName;
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Starts empty. The count text is set only if contacts already exist when the view is
        // created.
        contacts = new ArrayList<>();

        trackingName = Config.getInviteTracking();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends_on_ralvavik, container, false);
        ButterKnife.inject(this, view);

        // With no contacts the count view keeps its layout text.
        if (contacts.size() > 0) {
            tvFriendsOnRalvavikCount.setText(UIUtils.getQuantityString(R.plurals.friends_on_ralvavik_count, contacts.size(), contacts.size()));
        }

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvFriends.setLayoutManager(llm);
        adapter = new FriendsOnRalvavikAdapter(contacts, new FriendsOnRalvavikAdapter.OnFollowFriendClickListener() {
            public void onFollowRequested(final int position) {
                final Contact contact = contacts.get(position);

                if (!ConnectionDetector.isConnected() && getActivity() != null) {
                    UIUtils.showNoNetworkDialog(getActivity(), null);
                    return;
                }

                final Long userId = User.getUserId();
                final String authToken = User.getUserToken();
                final Long friendId = contact.getMatchedUserid();

                InstapaperApiClient.followFriend2(userId, authToken, friendId, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        // Looks the contact up again by position when the response arrives,
                        // instead of using the contact captured before the request.
                        Contact currentContact = contacts.get(position);
                        // Marked as following for both a pending follow and a completed one.
                        currentContact.setFollowing(true);

                        // 202 Accepted: the follow awaits approval
                        if (response.getStatus() == 202) {
                            currentContact.setFollowState(Contact.FollowState.PENDING);
                            Logger.getInstance();
                            Logger.getInstance().logFormatted("User follow pending (%s)", trackingName);
                        } else {
                            currentContact.setFollowState(Contact.FollowState.FOLLOWING);
                            Logger.getInstance();
                            Logger.getInstance().logFormatted("User followed (%s)", trackingName);
                        }

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // handleError returning true means the error was already shown, so no
                        // generic error follows.
                        if (getActivity() != null && InstapaperApiClient.handleApiError(error, getActivity(), true)) {
                            return;
                        }

                        UIUtils.showGenericErrorToast(FriendsOnRalvavikFragment.this);
                        Logger.getInstance();
                        Logger.getInstance().logFormatted("User not followed - error (%s)", trackingName);

                        Logger.getInstance().logException(error);
                    };
                });
            }
        });
        rvFriends.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Title and Back navigation
        if (getActivity() instanceof AppCompatActivity) {
            // Set on every resume, because the host activity's title and Up icon can change while
            // this fragment is away.
            getActivity().setTitle(getString(R.string.title_activity_find_friends));
            ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected views so they do not keep the destroyed view alive.
        ButterKnife.reset(this);
    }
}
