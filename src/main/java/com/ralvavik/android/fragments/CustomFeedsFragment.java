/*
 * Lists custom feeds in a vertical RecyclerView. For the signed-in user it loads the feeds from
 * their own account; for any other user it fetches their feeds from the service when none were
 * supplied. newInstance copies the inputs into the argument bundle, onCreate rebuilds the feed
 * list from it, and onCreateView binds the views, wraps that same list in the adapter and starts a
 * load. Both network paths append to the shared list, notify the adapter, hide the host activity's
 * progress bar and update the empty text. The host activity is cast to BaseActivity.
 */
package com.ralvavik.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.BaseActivity;
import com.ralvavik.android.adapters.CustomFeedsAdapter;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Account;
import com.ralvavik.android.models.AccountContainer;
import com.ralvavik.android.models.CustomFeed;
import com.ralvavik.android.models.ExternalUser;
import com.ralvavik.android.models.FeaturedFeedInfo;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment to display Custom Feeds.
 */
public class CustomFeedsFragment extends Fragment implements CustomFeedsAdapter.CustomFeedsListener {
    @InjectView(R.id.empty)
    public TextView mEmpty;
    @InjectView(R.id.rvCustomFeeds)
    public RecyclerView rvCustomFeeds;

    /**
     * Shared by reference with the adapter, so the callbacks change this list in place and then
     * call notifyDataSetChanged rather than replacing it.
     */
    public List<CustomFeed> feeds;
    public CustomFeedsAdapter adapter;
    /**
     * Compared with the signed-in user's id in onCreateView. The account load overwrites it with
     * the account's own id.
     */
    public long userId;
    public FeaturedFeedInfo featuredFeedInfo;
    public String userFeedType;
    /**
     * Set on the first non-empty account response. If onCreateView runs again on the same
     * instance, the account's feeds are not appended a second time.
     */
    private boolean accountFeedsLoaded;

    /**
     * Creates new Custom Fragments Fragment.
     * @param feeds   Custom Feeds to display.
     * @param userid  ID of user.
     * @param featuredFeedInfo Featured Feed Info for featured feeds.
     * @param userFeedType user feed type for user feeds.
     * @return Fragment containing Custom Feeds.
     */
    public static CustomFeedsFragment newInstance(List<CustomFeed> feeds, long userid, FeaturedFeedInfo featuredFeedInfo, String userFeedType) {
        Bundle args = new Bundle();
        // A null list is stored as an empty one, so the key is always present for onCreate. A
        // non-null list is copied into a new ArrayList before being stored.
        if (feeds == null)
            args.putParcelableArrayList("feedsToDisplay", new ArrayList<>());
        else
            args.putParcelableArrayList("feedsToDisplay", new ArrayList<>(feeds));
        args.putLong("userid", userid);
        args.putParcelable("featuredFeedInfo", featuredFeedInfo);
        args.putString("userFeedType", userFeedType);
        CustomFeedsFragment fragment = new CustomFeedsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created fresh and filled only from the bundle, so a recreated fragment starts from the
        // feeds it was built with, not from feeds loaded later.
        feeds = new ArrayList<>();
        Bundle args = this.getArguments();
        if (args != null) {
            if (args.getParcelableArrayList("feedsToDisplay").size() > 0) {
                for (CustomFeed feed : args.<CustomFeed>getParcelableArrayList("feedsToDisplay")) {
                    feeds.add(feed);
                }
            }
            userId = args.getLong("userid");
            userFeedType = args.getString("userFeedType");
            featuredFeedInfo = (FeaturedFeedInfo)args.getParcelable("featuredFeedInfo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_custom_feeds, container, false);
        ButterKnife.inject(this, v);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.scrollToPosition(0);
        rvCustomFeeds.setLayoutManager(llm);

        // The adapter receives this same list object, with this fragment as its listener.
        adapter = new CustomFeedsAdapter(feeds, this);
        rvCustomFeeds.setAdapter(adapter);

        // The empty text stays hidden until a load finishes, so it does not show while feeds are
        // still loading.
        mEmpty.setVisibility(View.GONE);

        // For the signed-in user, load the feeds from their own account
        if (userId == User.getUserId()) {
            if (getActivity() != null)
                ((BaseActivity) getActivity()).showProgressBar();
            // When offline, the progress bar is hidden again and a no-network dialog is shown;
            // unlike loadFeeds, this path offers no retry.
            if (!SafeParcelWriter.isNetworkAvailable()) {
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).hideProgressBar();
                UIUtils.showNoNetworkDialog((Context) getActivity(), (FragmentActivity) null);
            } else {

                if (getActivity() != null)
                    ((BaseActivity) getActivity()).showProgressBar();
                InstapaperApiClient.fetchAccount(new Callback<AccountContainer>() {
                    @Override
                    public void success(AccountContainer accountContainer, Response response) {
                        // A null or empty container leaves the feeds unchanged but still hides the
                        // progress bar and updates the empty text. Otherwise the feeds of every
                        // linked external user are appended in order; for example, users with 3
                        // and 2 feeds give 5 rows.
                        if (accountContainer != null && !accountContainer.isEmpty() && !accountFeedsLoaded) {
                            accountFeedsLoaded = true;
                            Account account = accountContainer.getResults().getAccount();
                            for (ExternalUser externalUser : account.getExternalUsers()) {
                                feeds.addAll(externalUser.getCustomFeeds());
                            }
                            // Any later loadFeeds call then requests this account's id.
                            userId = account.getUserid().longValue();
                            adapter.notifyDataSetChanged();
                        }
                        if (getActivity() != null)
                            ((BaseActivity) getActivity()).hideProgressBar();
                        // mEmpty is null once onDestroyView has reset the bindings, so this check
                        // keeps a late response from touching a destroyed view.
                        if (mEmpty != null)
                            mEmpty.setVisibility(feeds.size() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (getActivity() != null)
                            ((BaseActivity) getActivity()).hideProgressBar();
                        // If the error handler reports the error as handled, the method returns
                        // here: nothing is logged, no server dialog appears and the empty text
                        // stays as it was.
                        if (getActivity() != null && InstapaperApiClient.handleApiError(error, getActivity(), true))
                            return;
                        Logger.getInstance().logException(error);
                        UIUtils.showServerErrorDialog(getActivity());
                        if (mEmpty != null)
                            mEmpty.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else {
            // Another user's feeds are fetched only when none came in the arguments; feeds that
            // were supplied are shown as given.
            if (feeds.size() <= 0) {
                loadFeeds();
            }
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Appends results to feeds without clearing the list first, so calling it on a filled list
     * adds the new rows after the existing ones.
     */
    public final void loadFeeds() {
        if (getActivity() != null)
            ((BaseActivity) getActivity()).showProgressBar();
        if (!SafeParcelWriter.isNetworkAvailable()) {
            if (getActivity() != null)
                ((BaseActivity) getActivity()).hideProgressBar();
            // The offline dialog's retry action calls loadFeeds again, which repeats the network
            // check before any request is made.
            UIUtils.showOfflineDialog(getActivity(), new Runnable() {
                @Override
                public void run() {
                    loadFeeds();
                }
            }, null);
            return;
        }

        Callback callback = new Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer o, Response response) {
                // All custom feeds in the results are appended at once, then the adapter is told
                // the whole data set changed.
                feeds.addAll(o.getResults().getCustomFeeds());
                adapter.notifyDataSetChanged();
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).hideProgressBar();
                if (mEmpty != null)
                    mEmpty.setVisibility(feeds.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).hideProgressBar();
                if (getActivity() != null && InstapaperApiClient.handleApiError(error, getActivity(), true))
                    return;
                Logger.getInstance().logException(error);
                UIUtils.showServerErrorDialog(getActivity());
                if (mEmpty != null)
                    mEmpty.setVisibility(View.VISIBLE);
            }
        };

        // Requests the feeds of userId using the signed-in user's token; the outcome arrives
        // through the callback above.
        InstapaperApiClient.getRalvavikService().getCustomFeeds(User.getUserToken(), userId, callback);
    }
}
