/*
 * Shows either the signed-in user's friends or a list of featured feeds in a ListView, chosen by a
 * feed type passed through the fragment arguments. newInstance stores the type, and onCreateView
 * binds the views, builds both adapters, attaches the one that matches the type and starts
 * loadFeed. loadFeed checks for a host activity and a network connection, shows the host's
 * progress bar and sends the request. Its callback appends each returned item to the attached
 * adapter, shows the empty text on an empty list or an error, and hides the progress bar.
 * onDestroyView clears the bound views.
 */
package com.ralvavik.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.BaseActivity;
import com.ralvavik.android.adapters.FeaturedUsersAdapter;
import com.ralvavik.android.adapters.UserFriendsAdapter;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.FeaturedFeed;
import com.ralvavik.android.models.Friend;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserListFragment extends Fragment
{
    /**
     * newInstance stores the feed type under this key and onCreateView reads it back, so both must
     * use the same key.
     */
    public static String feedTypeKey = "userFeedType";

    /**
     * Set in onCreateView. USERFRIENDS selects the friends adapter and request, and any other
     * value selects the featured path.
     */
    public Utils.UserFeedType feedType;

    @InjectView(R.id.lvUsers)
    public ListView lvUsers;
    @InjectView(R.id.empty)
    public TextView mEmpty;

    /**
     * Both adapters are created for every view but only one is attached to the list, and each
     * callback fills only the adapter for its own branch.
     */
    public FeaturedUsersAdapter featuredUsersAdapter;
    public UserFriendsAdapter userFriendsAdapter;

    /**
     * The type travels in the arguments Bundle, so it is still there when the framework recreates
     * the fragment.
     */
    public static UserListFragment newInstance(Utils.UserFeedType feedType)
    {
        Bundle args = new Bundle();
        args.putSerializable(feedTypeKey, feedType);

        UserListFragment fragment = new UserListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_user_list, container, false);
        // Injection must happen before lvUsers and mEmpty are used below.
        ButterKnife.inject(this, rootView);

        Bundle arguments = getArguments();
        // A fragment created without newInstance has no arguments, and this line then throws
        // NullPointerException.
        feedType = (Utils.UserFeedType) arguments.getSerializable(feedTypeKey);

        featuredUsersAdapter = new FeaturedUsersAdapter(getActivity());
        userFriendsAdapter = new UserFriendsAdapter(getActivity());

        // Example: USERFRIENDS attaches userFriendsAdapter, while any other value, including null,
        // attaches featuredUsersAdapter.
        lvUsers.setAdapter(feedType == Utils.UserFeedType.USERFRIENDS ? userFriendsAdapter : featuredUsersAdapter);
        lvUsers.setEmptyView(mEmpty);

        // The request runs on each view creation, and it fills the newly built adapters.
        loadFeed(feedType);

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // After reset, lvUsers and mEmpty are null, which is why the callbacks check mEmpty before
        // touching it.
        ButterKnife.reset(this);
    }

    private void loadFeed(final Utils.UserFeedType feedType)
    {
        // A detached fragment returns here without showing anything or sending a request.
        final Activity activity = getActivity();
        if (activity == null)
        {
            return;
        }

        // The empty text is hidden while loading, and the callbacks show it again only for an
        // empty result or a failure.
        mEmpty.setVisibility(View.GONE);

        // With no network, a dialog is shown and the method returns before the progress bar is
        // shown, so there is nothing to hide later.
        boolean isNetworkAvailable = SafeParcelWriter.isNetworkAvailable();
        if (!isNetworkAvailable)
        {
            UIUtils.showNoNetworkDialog(getActivity(), null);
            return;
        }

        if (feedType == Utils.UserFeedType.USERFRIENDS)
        {
            if (getActivity() != null)
            {
                ((BaseActivity) getActivity()).showProgressBar();
            }

            // The stored user id and token are sent with the friends request.
            long userId = User.getUserId();

            Callback<ResultsContainer> feedCallback = new Callback<ResultsContainer>()
            {
                @Override
                public void success(ResultsContainer resultsContainer, Response response)
                {
                    // A null friends list leaves the empty text hidden, and only a list of size
                    // zero shows it. The progress bar is hidden in every success case.
                    if (resultsContainer.getResults().getFriends() != null)
                    {
                        if (resultsContainer.getResults().getFriends().size() > 0)
                        {
                            for (Friend friend : resultsContainer.getResults().getFriends())
                            {
                                // Friends are added one at a time and appended, so existing
                                // adapter contents are not replaced.
                                userFriendsAdapter.addAll(friend);
                            }

                        }
                        else
                        {
                            if (mEmpty != null)
                            {
                                mEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // getBaseActivity returns null once the fragment has been detached before the
                    // response arrives.
                    if (getBaseActivity(UserListFragment.this) != null)
                    {
                        getBaseActivity(UserListFragment.this).hideProgressBar();
                    }
                }

                @Override
                public void failure(RetrofitError error)
                {
                    if (getBaseActivity(UserListFragment.this) != null)
                    {
                        getBaseActivity(UserListFragment.this).hideProgressBar();
                    }

                    // When handleApiError returns true, the method stops here, so logging, the
                    // server-error dialog and the empty text are skipped. The progress bar has
                    // already been hidden.
                    if (getActivity() != null)
                    {
                        if (InstapaperApiClient.handleApiError(error, getActivity(), true))
                        {
                            return;
                        }
                    }

                    Logger.getInstance().logException(error);
                    UIUtils.showServerErrorDialog(getActivity());

                    if (mEmpty != null)
                    {
                        mEmpty.setVisibility(View.VISIBLE);
                    }
                }
            };

            // The request is asynchronous, and its result arrives in feedCallback.
            InstapaperApiClient.getRalvavikService().getUserFriendsList(userId, User.getUserToken(), feedCallback);
        }
        else
        {
            if (getActivity() != null)
            {
                ((BaseActivity) getActivity()).showProgressBar();
            }

            // Same flow as the friends callback, but it reads featured feeds and also hides the
            // empty text again when the list has items.
            Callback<ResultsContainer> feedCallback = new Callback<ResultsContainer>()
            {
                @Override
                public void success(ResultsContainer resultsContainer, Response response)
                {
                    if (resultsContainer.getResults().getFeaturedFeeds() != null)
                    {
                        if (resultsContainer.getResults().getFeaturedFeeds().size() > 0)
                        {
                            if (mEmpty != null)
                            {
                                mEmpty.setVisibility(View.GONE);
                            }

                            for (FeaturedFeed featuredFeed : resultsContainer.getResults().getFeaturedFeeds())
                            {
                                featuredUsersAdapter.addAll(featuredFeed);
                            }

                        }
                        else
                        {
                            if (mEmpty != null)
                            {
                                mEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    if (getBaseActivity(UserListFragment.this) != null)
                    {
                        getBaseActivity(UserListFragment.this).hideProgressBar();
                    }
                }

                @Override
                public void failure(RetrofitError error)
                {
                    if (getBaseActivity(UserListFragment.this) != null)
                    {
                        getBaseActivity(UserListFragment.this).hideProgressBar();
                    }

                    if (getActivity() != null)
                    {
                        if (InstapaperApiClient.handleApiError(error, getActivity(), true))
                        {
                            return;
                        }
                    }

                    Logger.getInstance().logException(error);
                    UIUtils.showServerErrorDialog(getActivity());

                    if (mEmpty != null)
                    {
                        mEmpty.setVisibility(View.VISIBLE);
                    }
                }
            };

            // Unlike the friends request, no user id or token is passed.
            InstapaperApiClient.fetchFeaturedUserList(feedCallback);
        }
    }

    /**
     * Casts the host activity to BaseActivity. It returns null when the fragment is detached, and
     * the cast throws ClassCastException if the host is another activity type.
     */
    public static BaseActivity getBaseActivity(UserListFragment fragment)
    {
        return (BaseActivity) fragment.getActivity();
    }
}
