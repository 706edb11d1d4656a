/*
 * Offers a Twitter sign-in or a skip, and turns a finished Twitter login into an app account.
 * Tapping Twitter shows the spinner, hides the login controls and starts the helper's sign-in. The
 * helper's session-ready and complete callbacks both lead into reverseOAuthLogin. That method
 * checks the network, fetches the account, applies it as the current user, and then either prompts
 * for an email or tells the host that the user signed in. The host activity must implement
 * LoginFragmentListener, and cancels, failures and offline cases restore the controls and hide the
 * spinner.
 */
package com.ralvavik.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.helpers.TwitterHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Account;
import com.ralvavik.android.models.AccountContainer;
import com.ralvavik.android.net.InstapaperApiClient;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Other account service login options
 */
public class AddAccountFragment extends Fragment {
    /**
     * These three fields are filled by the generated injector during onCreateView, so they are
     * null until the view exists.
     */
    @InjectView(R.id.btnSkip)
    public Button btnSkip;
    @InjectView(R.id.llLoginContainer)
    public LinearLayout llLoginContainer;
    @InjectView(R.id.pbAddAccounts)
    public ProgressBar pbAddAccounts;

    /**
     * Set in onAttach; the skip button and a successful login without an email prompt both report
     * through it.
     */
    public LoginFragment.LoginFragmentListener listener;
    /**
     * Created in onCreate, so onActivityResult and onTwitterLogin expect it to exist before they
     * run.
     */
    public TwitterHelper twitterHelper;

    @OnClick(R.id.btnSkip)
    public void onSkipAddAccounts() {
        Logger.getInstance().logCheckpoint("Selected Skip to Adding Other Account");
        // The skip path reports the same anonymous sign-in as a completed login.
        listener.onAnonymousSignedIn();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to the Twitter auth client when one exists, so its
        // sign-in flow can finish.
        if (twitterHelper.authClient != null) {
            twitterHelper.authClient.onActivityResult(requestCode, resultCode, data);
        }
        // Results other than a cancel leave the spinner running until reverseOAuthLogin finishes.
        if (resultCode == Activity.RESULT_CANCELED) { // Abort progress spinner when login was canceled
            setLoginVisibility(View.VISIBLE);
            hideProgressBar();
        }
    }

    /**
     * Validate host activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof LoginFragment.LoginFragmentListener) {
            listener = (LoginFragment.LoginFragmentListener) activity;
        }
        else {
            // The message joins the host's simple class name with the listener's TAG.
            throw new ClassCastException(activity.getClass().getSimpleName() + " must implement " + LoginFragment.LoginFragmentListener.TAG);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both callbacks reach reverseOAuthLogin: onSessionReady passes the session, while
        // onComplete passes null, and a null session never leads to the email prompt.
        twitterHelper = new TwitterHelper(this, new TwitterHelper.TwitterCallbackListener() {
            @Override
            public void onSessionReady(TwitterSession session) {
                reverseOAuthLogin(Utils.Platform.TWITTER, session);
            }

            @Override
            public void onPlatformLinked(Utils.Platform platform) {
                // not used here
            }

            @Override
            public void onComplete() {
                reverseOAuthLogin(Utils.Platform.TWITTER, null);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_accounts, container, false);
        ButterKnife.inject(this, view);
        // MULTIPLY tints the indeterminate drawable with the progress_tint colour.
        pbAddAccounts.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progress_tint), PorterDuff.Mode.MULTIPLY);
        // store the current time in seconds as the missing account reminder time
        long now = System.currentTimeMillis() / 1000;
        // Rewritten each time the view is created. Example: 123456789 ms becomes 123456 after
        // integer division.
        PreferencesManager.getInstance().appPrefs.edit().putLong("missingAccountReminderTimeDefaultsKey", now).apply();
        return view;
    }

    @OnClick(R.id.btnTwitter)
    public void onTwitterLogin() {
        // The spinner is shown before the controls are hidden; the null check tolerates a spinner
        // that was never injected.
        if (pbAddAccounts != null) {
            pbAddAccounts.setVisibility(View.VISIBLE);
        }
        setLoginVisibility(View.INVISIBLE);
        // The outcome returns through onActivityResult and the helper's callbacks.
        twitterHelper.signInWithTwitter();
    }

    /**
     * Hit API to do a reverse OAuth login
     *
     * @param platform Platform the user signed in with
     * @param session  Twitter session
     */
    public final void reverseOAuthLogin(final Utils.Platform platform, final TwitterSession session) {
        // When offline, no request is made: the controls come back and the no-network dialog is
        // shown.
        if (!SafeParcelWriter.isNetworkAvailable()) {
            hideProgressBar();
            setLoginVisibility(View.VISIBLE);
            UIUtils.showNoNetworkDialog(getActivity(), getActivity());
            return;
        }
        // The callback runs after the request completes, when the fragment may already be
        // detached, hence the getActivity checks below.
        InstapaperApiClient.fetchAccount(new Callback() {
            @Override
            public void success(Object response, Response response2) {
                AccountContainer accountContainer = (AccountContainer) response;
                // A null or empty container, or a detached fragment, ends the callback here. While
                // attached, the spinner is dropped and the buttons come back.
                if (accountContainer == null || accountContainer.isEmpty() || getActivity() == null) {
                    if (getActivity() != null) {
                        hideProgressBar();
                        setLoginVisibility(View.VISIBLE);
                    }
                    return;
                }
                // The account in the results supplies the user id for logging and for the email
                // check.
                Account account = accountContainer.getResults().getAccount();
                Logger.getInstance().logFormatted("%s reverse OAuth succeeded", platform.toString());
                Logger.getInstance().log2(LogLevel.INFO, String.format(Locale.US, "%s reverse OAuth succeeded for userid %d", platform.toString(), account.getUserid()));
                // apply new account as user
                User.applyAccountContainer(accountContainer);
                // All four must hold: Twitter platform, a non-null session, an empty email and
                // shouldPromptForEmail for this user id. On the prompt branch the spinner stays up
                // and the listener is not called here.
                if (platform == Utils.Platform.TWITTER && session != null && !StringUtils.isNotEmpty(account.getEmailAddress()) && SafeParcelWriter.shouldPromptForEmail(getActivity(), account.getUserid().longValue())) {
                    // the account has no email address yet, prompt for it
                    twitterHelper.promptForEmail(session);
                }
                else {
                    hideProgressBar();
                    listener.onAnonymousSignedIn();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The controls are restored before the error is examined. handleApiError returning
                // true ends handling; otherwise, or when detached, the error is logged and a
                // generic toast is shown.
                hideProgressBar();
                setLoginVisibility(View.VISIBLE);
                if (getActivity() != null && InstapaperApiClient.handleApiError(error, getActivity(), true)) {
                    // don't log anything
                }
                else {
                    Logger.getInstance().logException(error);
                    UIUtils.showGenericErrorToast(AddAccountFragment.this);
                }
            }
        });
    }

    /**
     * Applies one visibility to both the container and the skip button, and expects both views to
     * be injected already.
     */
    public final void setLoginVisibility(int visibility) {
        llLoginContainer.setVisibility(visibility);
        btnSkip.setVisibility(visibility);
    }

    public final void hideProgressBar() {
        if (pbAddAccounts != null) {
            // GONE rather than INVISIBLE, so the spinner stops taking layout space.
            pbAddAccounts.setVisibility(View.GONE);
        }
    }
}
