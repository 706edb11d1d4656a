/*
 * Shows a list of featured users fetched from the API, one inflated row per featured feed, and
 * each row opens that user's shared-links screen when tapped. onCreateView inflates and binds the
 * views, then either shows the no-network dialog or starts the request with a
 * FeaturedUserListCallback that holds the fragment and the inflater. On success the callback adds
 * the rows through addFeaturedUser and bindFeaturedUser; on failure it passes the error to the API
 * client's handler. The view fields are set by inject and nulled by reset in onDestroyView, so the
 * callback checks them for null before touching the layout.
 */
package com.ralvavik.android.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.LoginActivity;
import com.ralvavik.android.activities.SharedLinksForUserActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.PicassoHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ExternalUser;
import com.ralvavik.android.models.FeaturedFeed;
import com.ralvavik.android.models.FeaturedFeedInfo;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.Iterator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeaturedUserListFragment extends Fragment {
    @InjectView(R.id.spinner)
    public ProgressBar mSpinner;
    @InjectView(R.id.tvFeaturedUsers)
    public TextView tvFeaturedUsers;

    @InjectView(R.id.llFeaturedUserList)
    public LinearLayout mLlFeaturedUserList;

    public FeaturedUserListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_featured_user_list, container, false);
        // Must run before the spinner is used below, because mSpinner is only assigned by the
        // inject call.
        ButterKnife.inject(this, root);

        // When isNetworkAvailable() returns false, no request is made. The list stays empty, and the spinner is
        // hidden behind the no-network dialog.
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showNoNetworkDialog(getActivity(), (FragmentActivity) null);
            mSpinner.setVisibility(View.GONE);
        }
        else {
            mSpinner.setVisibility(View.VISIBLE);
            // The MULTIPLY filter tints the spinner's indeterminate drawable with the
            // progress_tint color.
            mSpinner.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progress_tint), PorterDuff.Mode.MULTIPLY);
            // The callback keeps this inflater so that success can inflate the rows after this
            // method has returned.
            InstapaperApiClient.fetchFeaturedUserList(new FeaturedUserListCallback(this, inflater));
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls all three view fields together, which is the state the callback's null checks test
        // for.
        ButterKnife.reset(this);
    }

    /**
     * Static forwarders to the instance methods, which the callback uses to add and bind each row.
     */
    public static void addFeaturedUser(FeaturedUserListFragment fragment, ExternalUser externalUser, View v) {
        fragment.addUserView(externalUser, v);
    }

    public static void bindFeaturedUser(FeaturedUserListFragment fragment, ExternalUser externalUser, View v, FeaturedFeed featuredFeed) {
        fragment.bindClickHandler(externalUser, v, featuredFeed);
    }

    /**
     * Fills one row (the name and the large profile image, with a placeholder while it loads) and
     * appends it to the list, so rows appear in the order the callback supplies them.
     */
    public final void addUserView(ExternalUser externalUser, View v) {
        TextView tvFeaturedUserName = (TextView) v.findViewById(R.id.tvFeaturedUserName);
        tvFeaturedUserName.setText(externalUser.getBestName());

        ImageView ivFeaturedUser = (ImageView) v.findViewById(R.id.ivFeaturedUser);
        PicassoHelper.loadImageWithPlaceholder(externalUser.getLargeImageUrl(), ivFeaturedUser,
                R.drawable.profile_placeholder);

        mLlFeaturedUserList.addView(v);
    }

    @SuppressLint("NewApi")
	public final void bindClickHandler(final ExternalUser externalUser, View v, final FeaturedFeed featuredFeed) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap can arrive after the fragment has been detached; in that case there is
                // no activity to start from, so it returns.
                if (getActivity() == null) {
                    return;
                }
                // The checkpoint text depends on login state: for username x, logged in gives
                // "Need More Friends Dialog - Featured user selected [x]", and logged out gives
                // "Featured user selected [x] (logged-out)".
                String checkpoint = User.getUserToken() != null ? "Need More Friends Dialog - " : "";
                checkpoint += String.format("Featured user selected [%s]", externalUser.getUsername());
                checkpoint += User.getUserToken() != null ? "" : " (logged-out)";
                Logger.getInstance().logCheckpoint(checkpoint);

                Intent intent = new Intent(getActivity(), SharedLinksForUserActivity.class);
                intent.putExtra("sharedLinksForUserWithID", featuredFeed.getSharedlinks());
                intent.putExtra("username", externalUser.getUsername());
                intent.putExtra("name", externalUser.getBestName());
                intent.putExtra("profileUrl", externalUser.getLargeImageUrl());

                // The feed type is passed by its enum name, so the receiving screen gets a string
                // rather than the enum.
                intent.putExtra("userFeedType", Utils.UserFeedType.FEATURED.name());

                // The profile fields are passed along with the feed for the next screen
                FeaturedFeedInfo featuredFeedInfo = new FeaturedFeedInfo(featuredFeed.getUserid(), externalUser.getBannerImageUrl(), externalUser.getBio(),
                        externalUser.getBestName(), featuredFeed.getCustomFeeds(), externalUser.getLargeImageUrl(), externalUser.getBestNamePossessive(),
                        externalUser.getPrettyUsername(), externalUser.getFavoriteUrl(), externalUser.isFavorited(), externalUser.getSubscriptionUrl(),
                        externalUser.getUsername(), externalUser.getImageUrl(), externalUser.isSubscribed());
                intent.putExtra("featuredFeedInfo", featuredFeedInfo);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Retrofit callback for the featured-user request; it holds the fragment strongly and can run
     * after the fragment's view has been destroyed.
     */
    public static class FeaturedUserListCallback
            implements Callback<ResultsContainer> {
        public final FeaturedUserListFragment fragment;
        public final LayoutInflater inflater;

        public FeaturedUserListCallback(FeaturedUserListFragment fragment, LayoutInflater inflater) {
            this.fragment = fragment;
            this.inflater = inflater;
        }

        public void failure(RetrofitError error) {
            // When the activity is present and handleApiError reports that it handled the error,
            // it returns at once, leaving the spinner as it is and logging nothing.
            if ((this.fragment.getActivity() != null) && InstapaperApiClient.handleApiError(error, this.fragment.getActivity(), true))
                return;
            // The view may already be reset, which leaves mSpinner null, hence the check.
            ProgressBar spinner = this.fragment.mSpinner;
            if (spinner != null)
                spinner.setVisibility(View.GONE);
            Logger.getInstance().logException(error);
        }

        public void success(ResultsContainer resultsContainer, Response response) {
            // Rows are only added while the view is bound and every level of the result is
            // non-null; otherwise nothing changes. Because inject and reset set all three fields
            // together, a non-null list means tvFeaturedUsers and mSpinner are set too.
            if ((this.fragment.mLlFeaturedUserList != null) && (resultsContainer != null) && (resultsContainer.getResults() != null) && (resultsContainer.getResults().getFeaturedFeeds() != null)) {
                Iterator iterator = resultsContainer.getResults().getFeaturedFeeds().iterator();
                for (; ; ) {
                    // The loop ends here after the last feed. With an empty feed list, no rows are
                    // added, but the spinner is still hidden and the caption may show.
                    if (!iterator.hasNext()) {
                        // The caption is shown only when the host is LoginActivity.
                        if ((this.fragment.getActivity() instanceof LoginActivity))
                            this.fragment.tvFeaturedUsers.setVisibility(View.VISIBLE);
                        this.fragment.mSpinner.setVisibility(View.GONE);
                        return;
                    }
                    FeaturedFeed featuredFeed = (FeaturedFeed) iterator.next();
                    ExternalUser externalUser = featuredFeed.getMostRelevantExternalUser();
                    // Inflated with the list as parent but not attached, so the row gets the
                    // list's layout params; addUserView then adds it.
                    View view = this.inflater.inflate(R.layout.item_featured_user_list, this.fragment.mLlFeaturedUserList, false);
                    FeaturedUserListFragment.addFeaturedUser(this.fragment, externalUser, view);
                    FeaturedUserListFragment.bindFeaturedUser(this.fragment, externalUser, view, featuredFeed);
                }
            }
        }
    }
}
