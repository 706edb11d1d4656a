/*
 * Explains to the user why they lack friends, embeds a FeaturedUserListFragment, and offers a
 * Facebook app invite and a Twitter sign-in. The host activity must implement
 * InsufficientFriendsListener, which onAttach enforces. On the Twitter path, the button calls
 * signInWithTwitter, the helper calls twitterCallback.onPlatformLinked, and addExternalAccount
 * fetches the account, saves it and calls listener.onAccountAdded. Both helpers are built in
 * onCreate, and onActivityResult forwards sign-in and invite results to them. onDestroy stops the
 * Facebook token tracker.
 */
package com.ralvavik.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.FacebookHelper;
import com.ralvavik.android.helpers.TwitterHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.AccountContainer;
import com.ralvavik.android.net.InstapaperApiClient;
import com.twitter.sdk.android.core.TwitterSession;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.MessageBuilder;

/**
 * Shows UI about why user's don't have enough friends and how to fix it
 */
public class InsufficientFriendsFragment extends Fragment {

    /**
     * Taken from the "message" argument in onCreate and shown in tvEmptyExplanation by
     * onCreateView.
     */
    public String message;

    @InjectView(R.id.tvEmptyExplanation)
    public TextView tvEmptyExplanation;

    public InsufficientFriendsListener listener;
    public TwitterHelper twitterHelper;
    public FacebookHelper facebookHelper;
    /**
     * Set to getActivity() in onCreate and used as the context for the no-network dialog.
     */
    public Context activity;

    static {
        InsufficientFriendsFragment.class.getSimpleName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // authClient is null-checked because it may be unset. The Facebook callbackManager is used
        // directly, so onCreate must have built facebookHelper.
        if (twitterHelper.authClient != null) {
            twitterHelper.authClient.onActivityResult(requestCode, resultCode, data);
        }
        // Call Facebook callback
        facebookHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Checking here fails as soon as the fragment is attached, rather than later when
        // onAccountAdded would be called on a missing listener.
        if (activity instanceof InsufficientFriendsListener) {
            listener = (InsufficientFriendsListener)activity;
        } else {
            throw new ClassCastException(activity.getClass().getSimpleName() + " must implement " +
                InsufficientFriendsListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set, as newInstance does, or getArguments() is null here.
        message = getArguments().getString("message");

        //Set up social media/helpers
        twitterHelper = new TwitterHelper(this, twitterCallback);
        // Login events are ignored; the helper is still needed for its callbackManager, its
        // fragment and its accessTokenTracker, which the invite flow and onDestroy use.
        facebookHelper = new FacebookHelper(this, new FacebookHelper.FacebookLoginListener() {
            @Override
            public void onLoginSucceeded() {
                //Do nothing, just gives us info
            }

            @Override
            public void onLoginCanceled() {
                //Do nothing, just gives us info
            }

            @Override
            public void onLoginRejected() {
                //Do nothing, just gives us info
            }

            @Override
            public void onLoginFailed() {
                //Do nothing, just gives us info
            }
        });
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_insufficient_friends, container, false);
        ButterKnife.inject(this, view);
        tvEmptyExplanation.setText(message);

        // The activity's fragment manager places a fresh FeaturedUserListFragment into
        // flFeaturedUserList each time the view is created; commit only schedules the transaction.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flFeaturedUserList, new FeaturedUserListFragment(), null);
        transaction.commit();

        Logger.getInstance().logCheckpoint("Need More Friends Dialog - presented");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Stop tracking our facebook access token
        facebookHelper.accessTokenTracker.stopTracking();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears tvEmptyExplanation so the fragment does not keep the destroyed view.
        ButterKnife.reset(this);
    }

    @OnClick(R.id.btnInviteFriends)
    public void onInviteFriendsClick() {
        Logger.getInstance().logCheckpoint("Need More Friends Dialog - Invite FB selected");
        // The app link is read through the helper's fragment from a string resource and sent as
        // the invite content.
        String appLinkUrl = facebookHelper.fragment.getString(R.string.facebook_app_link);
        // When the invite dialog cannot be shown, the click only logs the checkpoint.
        if (AppInviteDialog.canShow()) {
            FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> inviteDialog =
                new AppInviteDialog(facebookHelper.fragment);
            // The invite result returns through onActivityResult to callbackManager, which passes
            // it to the AppInviteCallback.
            inviteDialog.registerCallback(facebookHelper.callbackManager, new FacebookHelper.AppInviteCallback(facebookHelper));
            inviteDialog.show(new AppInviteContent.Builder().setApplinkUrl(appLinkUrl).build());
            Logger.getInstance().logCheckpoint("Facebook App Invite - presented");
        }
    }

    @OnClick(R.id.btnTwitter)
    public void onTwitterButtonClick() {
        Logger.getInstance().logCheckpoint("Need More Friends Dialog - Twitter selected");
        // A successful link arrives at twitterCallback.onPlatformLinked, which calls
        // addExternalAccount.
        twitterHelper.signInWithTwitter();
    }

    public interface InsufficientFriendsListener {
        void onAccountAdded();
    }

    /**
     * Calls to Ralvavik to add a new external account
     */
    public final void addExternalAccount() {
        // When offline, the method shows the no-network dialog and returns without making a
        // request or notifying the listener.
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showNoNetworkDialog(activity, (FragmentActivity) null);
            return;
        }

        //Call to InstaPaper to get our account information & save it back to our user
        InstapaperApiClient.fetchAccount(new Callback<AccountContainer>() {
            @Override
            public void success(AccountContainer accountContainer, Response response) {
                // The account is saved before the listener is told, so the host sees the updated
                // user.
                User.saveAccountContainer(accountContainer);
                Logger.getInstance().logCheckpoint("Need More Friends Dialog - Twitter added");
                //Tell the listener we've added an account
                listener.onAccountAdded();
            }

            @Override
            public void failure(RetrofitError error) {
                //Let the API client handle the error first, if it can
                if (getActivity() != null && InstapaperApiClient.handleApiError(error, getActivity(), true)) {
                    return;
                }
                Logger.getInstance().logCheckpoint("Need More Friends Dialog - failed/rejected by Ralvavik");
                Logger.getInstance().logException(error);
                // After logging, no alert is shown once the fragment has no activity to show it
                // in.
                if (getActivity() == null) {
                    return;
                }
                UIUtils.showAlertDialog(getActivity(), getString(R.string.title_settings_problem),
                    getString(R.string.settings_error_adding_external_account), true, null);
            }
        });
    }

    public static InsufficientFriendsFragment newInstance(String message) {
        // Uses the "message" key that onCreate reads back.
        Bundle extras = MessageBuilder.bundleOf("message", message);
        InsufficientFriendsFragment fragment = new InsufficientFriendsFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    //region: Twitter Callback
    public TwitterHelper.TwitterCallbackListener twitterCallback = new TwitterHelper.TwitterCallbackListener() {
        @Override
        public void onSessionReady(TwitterSession session) {
        }

        @Override
        public void onPlatformLinked(Utils.Platform platform) {
            addExternalAccount();
        }

        @Override
        public void onComplete() {
        }
    };
    //endregion
}
