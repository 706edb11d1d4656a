package com.ralvavik.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.ConfigHelper;
import com.ralvavik.android.helpers.DeviceInfoHelper;
import com.ralvavik.android.helpers.RalvavikLoginHelper;
import com.ralvavik.android.helpers.RefreshConfigHelper;
import com.ralvavik.android.helpers.TwitterHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Account;
import com.ralvavik.android.models.AccountContainer;
import com.ralvavik.android.net.InstapaperApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Login screen offering Twitter sign-in or an anonymous skip. The host activity must implement
 * LoginFragmentListener, or attaching fails.
 */
public class LoginFragment extends Fragment implements RefreshConfigHelper.RefreshConfigCallback {

    @InjectView(R.id.btnSkip)
    public Button btnSkip;
    @InjectView(R.id.ivRalvavikLogo)
    public ImageView ivRalvavikLogo;
    @InjectView(R.id.pbLogin)
    public ProgressBar pbLogin;
    @InjectView(R.id.btnTwitter)
    public Button btnTwitter;
    @InjectView(R.id.llLoginContainer)
    public LinearLayout llLoginContainer;

    public TwitterHelper twitterHelper;
    public RalvavikLoginHelper loginHelper;
    public RefreshConfigHelper refreshHelper;
    public LoginFragmentListener listener;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The LinkedIn helper sees every result, whatever its request code, before the Twitter
        // check.
        loginHelper.linkedinHelper.onActivityResult(requestCode, resultCode, data);
        // Request code used by the Twitter sign-in flow
        if (requestCode == TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE) {
            // The result is forwarded only when the helper holds an auth client.
            TwitterAuthClient authClient = twitterHelper.authClient;
            if (authClient != null) {
                authClient.onActivityResult(requestCode, resultCode, data);
            }
            // A cancelled sign-in brings back the buttons and hides the spinner. Any other result
            // is left to the auth client's own callbacks.
            if (resultCode == Activity.RESULT_CANCELED) {
                setLoginViewsVisibility(View.VISIBLE);
                hideProgress();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Failing here at attach time means later listener calls never run against a host that
        // does not implement the interface.
        if (context instanceof LoginFragmentListener) {
            listener = (LoginFragmentListener)context;
        } else {
            throw new ClassCastException(context.getClass().getSimpleName() + " must implement " + LoginFragmentListener.TAG);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any view exists. Its session and completion events lead to
        // verifyTwitterSession.
        twitterHelper = new TwitterHelper(this, new LoginFragment$5(this));

        loginHelper = new RalvavikLoginHelper(getActivity());

        // The fragment is the callback: the helper shows btnTwitter once the refresh reports back.
        refreshHelper = new RefreshConfigHelper(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.inject(this, view);

        pbLogin.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progress_tint), PorterDuff.Mode.MULTIPLY);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new LoginFragment$6(this, view));

        // The form and skip button start transparent and fade in only after the logo slide in
        // LoginFragment$6 ends.
        llLoginContainer.setAlpha(0);
        btnSkip.setAlpha(0);

        // With no cached config, the form is hidden while the config is fetched. LoginFragment$2
        // shows it again on success and on failure alike.
        if (ConfigHelper.loadConfig() == null) {
            if (SafeParcelWriter.isNetworkAvailable()) {
                setLoginViewsVisibility(View.INVISIBLE);
                showProgress();
                InstapaperApiClient.fetchConfig(new LoginFragment$2(this));
            }

        } else {
            // A cached config is refreshed only once it is due.
            if (ConfigHelper.isRefreshDue()) {
                refreshHelper.refresh(true);
            }
        }

        return view;
    }

    @OnClick(R.id.btnTwitter)
    public void onTwitterLogin() {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showRequestFailedDialog(getActivity(), (FragmentActivity) null);
        } else {
            Logger.getInstance().logCheckpoint("Twitter sign-in started");
            showProgress();
            setLoginViewsVisibility(View.INVISIBLE);
            twitterHelper.signInWithTwitter();
        }
    }

    @OnClick(R.id.btnSkip)
    public void onSkipLogin() {
        // Logged before the check, so the checkpoint appears even when no request is sent.
        Logger.getInstance().logCheckpoint("Anonymous sign-in started");

        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showRequestFailedDialog(getActivity(), (FragmentActivity) null);
        } else {
            showProgress();
            setLoginViewsVisibility(View.INVISIBLE);
            // Runs only after the account fetch in LoginFragment$4$1 succeeds.
            Runnable onComplete = new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    listener.onAnonymousSignedIn();
                }
            };

            LoginFragment$4 callback = new LoginFragment$4(this, onComplete);
            // Sends the current user token with the device info. LoginFragment$4 stores any
            // non-empty token the response returns.
            InstapaperApiClient.getRalvavikService().addDeviceInfo(DeviceInfoHelper.getInstance().deviceInfo, User.getUserToken(), callback);
        }
    }

    /**
     * session is null when TwitterHelper reports completion without one. In that case the email
     * prompt is never offered.
     */
    public final void verifyTwitterSession(final TwitterSession session) {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            hideProgress();
            setLoginViewsVisibility(View.VISIBLE);
            UIUtils.showNoNetworkDialog(getActivity(), getActivity());
        } else {
            InstapaperApiClient.fetchAccount(new Callback<AccountContainer>() {
                @Override
                public void success(AccountContainer result, Response response) {
                    // An empty result or a detached fragment makes this callback do nothing, so
                    // the spinner and hidden form stay as they are.
                    if (result != null && !result.isEmpty() && LoginFragment.this.getActivity() != null) {
                        Account account = result.getResults().getAccount();

                        Logger.getInstance().logFormatted("%s reverse OAuth succeeded", Utils.Platform.TWITTER.toString());
                        Logger.getInstance().log2(LogLevel.INFO, String.format(Locale.US, "%s reverse OAuth succeeded for userid %d", Utils.Platform.TWITTER.toString(), account.getUserid()));
                        User.applyAccountContainer(result);

                        // The email prompt needs a session, an account with no email address, and
                        // a true result from SafeParcelWriter.shouldPromptForEmail for this user id.
                        boolean requestEmail = session != null && StringUtils.isNotEmpty(account.getEmailAddress()) == false;
                        requestEmail = requestEmail && SafeParcelWriter.shouldPromptForEmail(LoginFragment.this.getActivity(), account.getUserid().longValue());

                        if (requestEmail) {
                            twitterHelper.promptForEmail(session);
                        } else {
                            Logger.getInstance().logCheckpoint("Signed In");
                            Logger.getInstance().log2(LogLevel.INFO, "Signed in with user id " + account.getUserid() + " for api base url " + "https://service.example");
                            Answers.getInstance().logLogin(new LoginEvent().putMethod(Utils.Platform.TWITTER.toString()).putSuccess(true));
                            hideProgress();
                            RalvavikLoginHelper.recordSignUp(Utils.Platform.TWITTER);
                            listener.onSignedIn();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The form is restored before error handling, so the user can retry whatever
                    // the error path does.
                    setLoginViewsVisibility(View.VISIBLE);
                    hideProgress();
                    Answers.getInstance().logLogin(new LoginEvent().putMethod(Utils.Platform.TWITTER.toString()).putSuccess(false));

                    boolean handled = false;

                    // Error handling needs an activity. When detached, the error falls through to
                    // logging and the toast.
                    if (LoginFragment.this.getActivity() != null) {
                        handled = InstapaperApiClient.handleApiError(error, LoginFragment.this.getActivity(), true);
                    }

                    if (!handled) {
                        Logger.getInstance().logException(error);
                        UIUtils.showGenericErrorToast(LoginFragment.this);
                    }
                }
            });
        }
    }

    public interface LoginFragmentListener {
        String TAG = "LoginFragmentListener";

        void onSignedIn();
        void onAnonymousSignedIn();
    }

    /*
        Helper Functions
    */

    public static void showLoginForm(LoginFragment fragment) {
        // Called by LoginFragment$2 when the config fetch ends, whichever way it ends.
        fragment.setLoginViewsVisibility(View.VISIBLE);
        fragment.hideProgress();
    }

    /**
     * Unlike the progress helpers, this has no null check, so call it only while the views are
     * injected.
     */
    public final void setLoginViewsVisibility(int visibility) {
        llLoginContainer.setVisibility(visibility);
        btnSkip.setVisibility(visibility);
    }

    /**
     * Entry point for LoginFragment$5's Twitter events.
     */
    public static void handleTwitterSession(LoginFragment fragment, TwitterSession session) {
        fragment.verifyTwitterSession(session);
    }

    public final void showProgress() {
        // pbLogin is null before injection and after reset. Network callbacks can arrive in either
        // state.
        if (pbLogin != null) {
            pbLogin.setVisibility(View.VISIBLE);
        }
    }

    public final void hideProgress() {
        if (pbLogin != null) {
            pbLogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on resume and unregistered on pause, so refresh broadcasts reach this
        // fragment only while it is resumed.
        refreshHelper.register();
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(refreshHelper.context).unregisterReceiver(refreshHelper.receiver);
    }
}
