/*
 * Shows a list of feeds in a RecyclerView, either from a list passed in the arguments or, for the
 * recently-viewed type, from a network request that refills the list. The two newInstance
 * factories store either the feed list or the feed type, plus a checkpoint string that
 * onFeedClicked logs. For the recently-viewed type, loadFeeds runs from onCreateView and again on
 * each swipe refresh; success replaces the contents of feeds in place and notifies the adapter.
 * Taps open either a user's shared-links screen or a custom feed screen, with a shared-element
 * transition on the tapped profile image.
 */
package com.ralvavik.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.CustomFeedsActivity;
import com.ralvavik.android.activities.SharedLinksForUserActivity;
import com.ralvavik.android.adapters.FeedsAdapter;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.Constants;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Feed;
import com.ralvavik.android.models.ralvavik.ResponseContainer;
import com.ralvavik.android.models.ralvavik.recentfeeds.Results;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedListFragment extends Fragment
implements FeedsAdapter.FeedClickListener {
  public FeedsAdapter adapter;
  public Constants.FeedsType feedsType;
  public List<Feed> feeds;
  @InjectView(R.id.rvFeeds)
  public RecyclerView rvFeeds;
  @InjectView(R.id.srlFeeds)
  public SwipeRefreshLayout srlFeeds;

  public String checkpoint;
  @InjectView(R.id.progressBar)
  public ProgressBar progressBar;
  @InjectView(R.id.tvEmptyFeedMessage)
  public TextView tvEmptyFeedMessage;

  public static void refreshFeeds(FeedListFragment fragment) {
    fragment.loadFeeds();
  }

  /**
   * Returns the live feeds list, not a copy; the success callback clears and refills it through
   * this accessor.
   */
  public static List getFeeds(FeedListFragment fragment) {
    return fragment.feeds;
  }

  public static FeedsAdapter getAdapter(FeedListFragment fragment) {
    return fragment.adapter;
  }

  /**
   * Copies the given feeds into a new ArrayList for the bundle and sets no feed type, so
   * onCreateView shows only these feeds and starts no request.
   */
  public static FeedListFragment newInstance(List<Feed> feeds, String checkpoint) {
    Bundle bundle = new Bundle();
    bundle.putParcelableArrayList("feedsKey", new ArrayList(feeds));
    bundle.putString("onFeedClickedCheckpoint", checkpoint);
    FeedListFragment fragment = new FeedListFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Stores only the feed type; onCreate then starts feeds as an empty list for loadFeeds to fill.
   */
  public static FeedListFragment newInstance(Constants.FeedsType feedsType, String checkpoint) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("feedsTypeKey", feedsType);
    bundle.putString("onFeedClickedCheckpoint", checkpoint);
    FeedListFragment fragment = new FeedListFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      // With no "feedsKey", feeds starts empty, so a later success has a list to fill in place.
      if (args.containsKey("feedsKey"))
        feeds = args.getParcelableArrayList("feedsKey");
      else
        feeds = new ArrayList();
      feedsType = ((Constants.FeedsType)args.getSerializable("feedsTypeKey"));
      checkpoint = args.getString("onFeedClickedCheckpoint");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_feed_list, container, false);
    ButterKnife.inject(this, root);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    // 1 is LinearLayoutManager's vertical orientation.
    layoutManager.setOrientation(1);
    layoutManager.scrollToPosition(0);
    rvFeeds.setLayoutManager(layoutManager);
    adapter = new FeedsAdapter(feeds, this);
    rvFeeds.setAdapter(adapter);

    // Pull-to-refresh starts disabled; only a successful load with results turns it on.
    srlFeeds.setEnabled(false);
    // Only RECENTLY_VIEW_FEEDS fetches from the network. Any other type, or no type, shows the
    // passed list as it is, and shows the empty message when that list has no items.
    if (feedsType != null
            && feedsType == Constants.FeedsType.RECENTLY_VIEW_FEEDS) {
      loadFeeds();
      srlFeeds.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
          loadFeeds();
        }
      });
      srlFeeds.setColorSchemeResources(new int[] { R.color.text_color_link, R.color.text_color_read,
              R.color.text_color_accent_teal, android.R.color.white });
    } else if (adapter.getItemCount() == 0) {
      tvEmptyFeedMessage.setVisibility(View.VISIBLE);
    }

    return root;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.reset(this);
  }

  /**
   * Logs the checkpoint string taken from the arguments, then picks the target screen by whether
   * the feed belongs to a user.
   */
  public void onFeedClicked(Feed feed, ImageView ivProfile) {
    Logger.getInstance().logCheckpoint(checkpoint);
    Intent intent;
    if (feed.isUserFeed()) {
      intent = new Intent(getActivity(), SharedLinksForUserActivity.class);
      intent.putExtra("userid", feed.getOwnerUserid());
      intent.putExtra("sharedLinksForUserWithID", feed.getApiUrl());
      intent.putExtra("userFeedType", Utils.UserFeedType.getDefaultUserFeedType());
    } else {
      intent = new Intent(getActivity(), CustomFeedsActivity.class);
      intent.putExtra("customFeed", feed);
      intent.putExtra("userid", feed.getOwnerUserid());
      intent.putExtra("userFeedType", Utils.UserFeedType.getDefaultUserFeedType());
    }
    // The tapped profile image is passed as the shared element for the transition named by
    // transition_user_feed.
    getActivity().startActivity(intent, SafeParcelWriter.transitionOptions(getActivity(), ivProfile, R.string.transition_user_feed));
  }

  public final void loadFeeds() {
    // When isNetworkAvailable() returns false, the dialog's retry runnable calls loadFeeds again.
    if (!SafeParcelWriter.isNetworkAvailable()) {
      UIUtils.showOfflineDialog(getActivity(), new Runnable() {
        public void run() {
          loadFeeds();
        }
      }
              , null);
    } else {
      // The progress bar shows only while the list is empty; during a refresh of a filled list the
      // swipe indicator is the only feedback.
      this.tvEmptyFeedMessage.setVisibility(View.GONE);
      if (this.adapter.getItemCount() == 0) {
        this.progressBar.setVisibility(View.VISIBLE);
      }
      // Raw callback. success casts the result to ResponseContainer whose results hold the recent
      // feeds, and both methods null-check the views because the request can finish after reset.
      Callback callback = new Callback() {
        public void failure(RetrofitError error) {
          if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
          }
          if (srlFeeds != null) {
            srlFeeds.setRefreshing(false);
          }
          // The progress and refresh indicators are already stopped when a handled error returns
          // here, so no indicator is left running.
          if ((getActivity() != null) && (InstapaperApiClient.handleApiError(error, getActivity(), true))) {
            return;
          }
          Logger.getInstance().logException(error);
          UIUtils.showServerErrorDialog(getActivity());
          // The empty message appears only when the failure leaves nothing in the list; feeds from
          // earlier loads stay visible.
          if ((tvEmptyFeedMessage != null) && (FeedListFragment.getAdapter(FeedListFragment.this).getItemCount() == 0))
            tvEmptyFeedMessage.setVisibility(View.VISIBLE);
        }

        public void success(Object result, Response response) {
          // Converts the API's recent feeds into the app's Feed models before they replace the
          // list contents.
          List recentFeeds = com.ralvavik.android.models.ralvavik.Feed.fromFeedsResult(((Results) ((ResponseContainer) result).getResults()).getRecentFeeds());
          FeedListFragment.getFeeds(FeedListFragment.this).clear();
          FeedListFragment.getFeeds(FeedListFragment.this).addAll(recentFeeds);
          FeedListFragment.getAdapter(FeedListFragment.this).notifyDataSetChanged();

          if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
          }
          if (tvEmptyFeedMessage != null) {
            // 0 and 8 are View.VISIBLE and View.GONE: zero items shows the message, any items hide
            // it.
            tvEmptyFeedMessage.setVisibility(FeedListFragment.getAdapter(FeedListFragment.this).getItemCount() == 0 ? 0 : 8);
          }
          if (srlFeeds != null){srlFeeds.setRefreshing(false);
            // Pull-to-refresh is enabled only when this load returned feeds; for example, an empty
            // result turns it off.
            srlFeeds.setEnabled(!recentFeeds.isEmpty());
          }

        }
      };
      InstapaperApiClient.getRalvavikService().getRecentlyViewFeeds(User.getUserToken(), callback);
    }
  }

}
