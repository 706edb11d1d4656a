/*
 * Runs the sign-in screen. It inflates and binds the layout, slides the logo into place, and then
 * fades in the form. It offers Twitter and anonymous sign-in. Both paths hide the form and show
 * the spinner, then chain asynchronous Retrofit callbacks. The Twitter path goes from session to
 * account fetch. The anonymous path goes from device info to an account fetch, alongside push
 * registration. Results reach the host activity through LoginFragmentListener. With no cached
 * config, a fetch runs first and the form stays hidden until it ends. Otherwise a due refresh goes
 * through RefreshConfigHelper, whose receiver is registered in onResume and unregistered in
 * onPause. The failure callbacks bring the form back so the user can retry.
 */
package com.ralvavik.android.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

import com.crashlytics.android.Crashlytics;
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
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;
import com.ralvavik.android.push.GCMRegister;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginFragment extends Fragment implements RefreshConfigHelper.RefreshConfigCallback {

    /**
     * The view fields are filled by LoginFragment$$ViewInjector.inject inside onCreateView, so
     * they are null before that. showProgress and hideProgress check pbLogin for this reason.
     */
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

    /**
     * The helpers are built in onCreate and then used by the click handlers, onActivityResult,
     * onResume and onPause.
     */
    public TwitterHelper twitterHelper;
    public RalvavikLoginHelper loginHelper;
    public RefreshConfigHelper refreshHelper;
    /**
     * Set in onAttach to the host context. onSignedIn and onAnonymousSignedIn are called on it
     * when sign-in ends.
     */
    public LoginFragmentListener listener;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaches loginHelper.linkedinHelper first, whatever its request code. Only
        // the Twitter request code is routed further.
        loginHelper.linkedinHelper.onActivityResult(requestCode, resultCode, data);
        // Request code used by the Twitter sign-in flow
        if (requestCode == TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE) {
            TwitterAuthClient authClient = twitterHelper.authClient;
            // twitterHelper.authClient can be null, so the result is forwarded only when a client
            // exists.
            if (authClient != null) {
                authClient.onActivityResult(requestCode, resultCode, data);
            }
            // A cancelled Twitter result undoes what onTwitterLogin did: the form and skip button
            // come back and the spinner goes away. Other results are left to the auth client.
            if (resultCode == Activity.RESULT_CANCELED) {
                setLoginViewsVisibility(View.VISIBLE);
                hideProgress();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Checking at attach time makes a host without the listener fail at once, with a message
        // such as "SomeActivity must implement LoginFragmentListener", not later at sign-in.
        if (context instanceof LoginFragmentListener) {
            listener = (LoginFragmentListener)context;
        } else {
            throw new ClassCastException(context.getClass().getSimpleName() + " must implement " + LoginFragmentListener.TAG);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // TwitterSessionListener sends each session event on to verifyTwitterSession through
        // handleTwitterSession.
        twitterHelper = new TwitterHelper(this, new TwitterSessionListener(this));

        loginHelper = new RalvavikLoginHelper(getActivity());

        // The fragment is the callback: the helper shows btnTwitter once the refresh reports back.
        refreshHelper = new RefreshConfigHelper(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // This must run before any view field is touched below. It fills the @InjectView fields
        // and wires both button clicks.
        ButterKnife.inject(this, view);

        // MULTIPLY blends the progress_tint colour into the spinner's indeterminate drawable.
        pbLogin.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progress_tint), PorterDuff.Mode.MULTIPLY);
        // Deferred to the first global layout, because the logo offset needs the measured root and
        // logo heights.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new LogoSlideInLayoutListener(this, view));

        // The form and skip button start transparent and fade in only after the logo slide in
        // LogoSlideInLayoutListener ends.
        llLoginContainer.setAlpha(0);
        btnSkip.setAlpha(0);

        // With no cached config, the form is hidden while the config is fetched. ConfigFetchCallback
        // shows it again on success and on failure alike.
        if (ConfigHelper.loadConfig() == null) {
            // Offline with no cached config, nothing is fetched. The form stays visible and still
            // fades in after the logo.
            if (SafeParcelWriter.isNetworkAvailable()) {
                setLoginViewsVisibility(View.INVISIBLE);
                showProgress();
                InstapaperApiClient.fetchConfig(new ConfigFetchCallback(this));
            }

        } else {
            // With a cached config, the form is never hidden here. A refresh runs only when
            // ConfigHelper reports one is due.
            if (ConfigHelper.isRefreshDue()) {
                refreshHelper.refresh(true);
            }
        }

        return view;
    }

    @OnClick(R.id.btnTwitter)
    public void onTwitterLogin() {
        // Offline, only the dialog is shown. The views were never hidden, so nothing needs
        // restoring.
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showRequestFailedDialog(getActivity(), (FragmentActivity) null);
        } else {
            Logger.getInstance().logCheckpoint("Twitter sign-in started");
            // The form is hidden for the Twitter flow. It is restored on a cancelled result in
            // onActivityResult, or by the offline and failure paths of verifyTwitterSession.
            showProgress();
            setLoginViewsVisibility(View.INVISIBLE);
            twitterHelper.signInWithTwitter();
        }
    }

    @OnClick(R.id.btnSkip)
    public void onSkipLogin() {
        // Unlike the Twitter path, the checkpoint is logged before the network check, so it is
        // also logged when offline.
        Logger.getInstance().logCheckpoint("Anonymous sign-in started");

        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showRequestFailedDialog(getActivity(), (FragmentActivity) null);
        } else {
            showProgress();
            setLoginViewsVisibility(View.INVISIBLE);
            // Runs only after the account fetch in AnonymousAccountFetchCallback succeeds.
            Runnable onComplete = new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    listener.onAnonymousSignedIn();
                }
            };

            // The chain runs addDeviceInfo, then AddDeviceInfoCallback.success, then fetchAccount,
            // then AnonymousAccountFetchCallback.success, which runs onComplete.
            AddDeviceInfoCallback callback = new AddDeviceInfoCallback(this, onComplete);
            // Sends the current user token with the device info. AddDeviceInfoCallback stores any
            // non-empty token the response returns.
            InstapaperApiClient.getRalvavikService().addDeviceInfo(DeviceInfoHelper.getInstance().deviceInfo, User.getUserToken(), callback);
        }
    }

    /**
     * Reached from TwitterSessionListener. onSessionReady passes a session, and onComplete passes
     * null, which rules out the email prompt below.
     */
    public final void verifyTwitterSession(final TwitterSession session) {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            hideProgress();
            setLoginViewsVisibility(View.VISIBLE);
            // Offline, the hiding done by onTwitterLogin is undone before the dialog appears.
            UIUtils.showNoNetworkDialog(getActivity(), getActivity());
        } else {
            InstapaperApiClient.fetchAccount(new Callback<AccountContainer>() {
                @Override
                public void success(AccountContainer result, Response response) {
                    // If the result is null or empty, or the fragment is no longer attached to an
                    // activity, this callback does nothing more.
                    if (result != null && !result.isEmpty() && LoginFragment.this.getActivity() != null) {
                        Account account = result.getResults().getAccount();

                        Logger.getInstance().logFormatted("%s reverse OAuth succeeded", Utils.Platform.TWITTER.toString());
                        Logger.getInstance().log2(LogLevel.INFO, String.format(Locale.US, "%s reverse OAuth succeeded for userid %d", Utils.Platform.TWITTER.toString(), account.getUserid()));
                        User.applyAccountContainer(result);

                        // The email prompt needs a session, an account with no email address, and
                        // a true result from SafeParcelWriter.shouldPromptForEmail for this user id.
                        boolean requestEmail = session != null && StringUtils.isNotEmpty(account.getEmailAddress()) == false;
                        // The && short-circuits, so shouldPromptForEmail is only asked when there
                        // is a session and the email is empty. For example, a session with an
                        // empty address makes the first line true, and the prompt then depends on
                        // shouldPromptForEmail for that user id.
                        requestEmail = requestEmail && SafeParcelWriter.shouldPromptForEmail(LoginFragment.this.getActivity(), account.getUserid().longValue());

                        if (requestEmail) {
                            // The spinner stays up and the listener is not told here. Sign-in only
                            // completes through this fragment on the else branch.
                            twitterHelper.promptForEmail(session);
                        } else {
                            Logger.getInstance().logCheckpoint("Signed In");
                            Logger.getInstance().log2(LogLevel.INFO, "Signed in with user id " + account.getUserid() + " for api base url " + "https://service.example");
                            Answers.getInstance().logLogin(new LoginEvent().putMethod(Utils.Platform.TWITTER.toString()).putSuccess(true));
                            hideProgress();
                            // The Twitter path records the sign-up with its platform, while the
                            // anonymous path passes null.
                            RalvavikLoginHelper.recordSignUp(Utils.Platform.TWITTER);
                            listener.onSignedIn();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    setLoginViewsVisibility(View.VISIBLE);
                    hideProgress();
                    Answers.getInstance().logLogin(new LoginEvent().putMethod(Utils.Platform.TWITTER.toString()).putSuccess(false));

                    // handleApiError is asked only while an activity is attached. When it is not
                    // asked, or returns false, the error is logged and a generic toast is shown.
                    boolean handled = false;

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

    /**
     * TAG is used to name the interface in the ClassCastException thrown by onAttach.
     */
    public interface LoginFragmentListener {
        String TAG = "LoginFragmentListener";

        void onSignedIn();
        void onAnonymousSignedIn();
    }

    /*
        Helper Functions
    */

    public static void showLoginForm(LoginFragment fragment) {
        // Called when the config fetch ends, whichever way it ends, and when the anonymous sign-in
        // fails.
        fragment.setLoginViewsVisibility(View.VISIBLE);
        fragment.hideProgress();
    }

    /**
     * The form container and skip button always share one visibility. btnTwitter and the logo are
     * not touched. INVISIBLE keeps their layout space, whereas hideProgress uses GONE for the
     * spinner.
     */
    public final void setLoginViewsVisibility(int visibility) {
        llLoginContainer.setVisibility(visibility);
        btnSkip.setVisibility(visibility);
    }

    /**
     * Entry point for TwitterSessionListener's Twitter events.
     */
    public static void handleTwitterSession(LoginFragment fragment, TwitterSession session) {
        fragment.verifyTwitterSession(session);
    }

    /**
     * The null check lets these run safely before injection or after reset, when pbLogin is null.
     */
    public final void showProgress() {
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

        // Paired with onPause, so the refresh receiver is registered only while the fragment is
        // resumed.
        refreshHelper.register();
    }

    @Override
    public void onPause() {
        super.onPause();

        // This unregisters directly through LocalBroadcastManager, using the helper's own context
        // and receiver. They must be the same receiver that register added.
        LocalBroadcastManager.getInstance(refreshHelper.context).unregisterReceiver(refreshHelper.receiver);
    }

    /**
     * A raw Callback, so success receives an Object and casts it to ResultsContainer.
     */
    public static class ConfigFetchCallback implements Callback {
        public final LoginFragment fragment;

        public ConfigFetchCallback(LoginFragment loginFragment) {
            this.fragment = loginFragment;
        }

        @Override
        public void success(Object result, Response response) {
            // The config is saved before the form is shown again.
            ConfigHelper.saveConfig(((ResultsContainer) result).getResults().getConfig());
            Logger.getInstance().log2(LogLevel.INFO, "Config fetched successfully");
            LoginFragment.showLoginForm(this.fragment);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // No activity is passed here. Errors that handleApiError reports as unhandled are
            // logged, and the form comes back either way.
            if (!InstapaperApiClient.handleApiError(retrofitError, null, false)) {
                Logger.getInstance().logException(retrofitError);
            }
            LoginFragment.showLoginForm(this.fragment);
        }
    }

    /**
     * Holds the fragment and onComplete so that AnonymousAccountFetchCallback can reach both
     * through its parent field.
     */
    public static class AddDeviceInfoCallback implements Callback {
        public final LoginFragment fragment;
        public final Runnable onComplete;

        public AddDeviceInfoCallback(LoginFragment loginFragment, Runnable runnable) {
            this.fragment = loginFragment;
            this.onComplete = runnable;
        }

        @Override
        public void success(Object result, Response response) {
            ResultsContainer resultsContainer = (ResultsContainer) result;
            Logger.getInstance().logCheckpoint("Device sign-in successful");
            // A null or empty token in the response leaves the token sent with the request in
            // place.
            if (StringUtils.isNotEmpty(resultsContainer.getResults().getToken())) {
                User.setUserToken(resultsContainer.getResults().getToken());
            }
            // The account fetch and push registration start back to back. Registration does not
            // wait for the fetch to finish.
            InstapaperApiClient.fetchAccount(new AnonymousAccountFetchCallback(this));
            if (this.fragment.getActivity() != null) {
                GCMRegister.register(this.fragment.getActivity());
            } else {
                Logger.getInstance().log2(LogLevel.WARN, "Error registering device for push: no activity");
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            Crashlytics.logException(retrofitError);
            Logger.getInstance().logCheckpoint("Device sign-in unsuccessful");
            Logger.getInstance().logCheckpoint("Error adding device info");
            // Only the top stack frame of the error goes into this log line. The full error goes
            // to Crashlytics above.
            Logger.getInstance().log2(LogLevel.ERROR, "Device sign-in failed with error: " + retrofitError.getStackTrace()[0].toString());
            // Failure never runs onComplete, so the anonymous sign-in does not finish; the buttons
            // come back so the user can try again.
            LoginEvent event = new LoginEvent();
            event.putMethod("Anonymous");
            event.putSuccess(false);
            Answers.getInstance().logLogin(event);
            LoginFragment.showLoginForm(this.fragment);
        }
    }

    public static class AnonymousAccountFetchCallback implements Callback<AccountContainer> {
        public final AddDeviceInfoCallback parent;

        public AnonymousAccountFetchCallback(AddDeviceInfoCallback addDeviceCallback) {
            this.parent = addDeviceCallback;
        }

        @Override
        public void success(AccountContainer accountContainer, Response response) {
            User.applyAccountContainer(accountContainer);
            // The account is applied first, and then the user is flagged anonymous.
            User.setUserAnonymous(true);
            Logger.getInstance().log2(LogLevel.INFO, "Device sign-in succeeded for user: " + User.getUserId());
            LoginEvent event = new LoginEvent();
            event.putMethod("Anonymous");
            event.putSuccess(true);
            Answers.getInstance().logLogin(event);
            RalvavikLoginHelper.recordSignUp(null);
            // Only success runs onComplete. On failure the listener is never told and the buttons
            // come back.
            this.parent.onComplete.run();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            LoginEvent event = new LoginEvent();
            event.putMethod("Anonymous");
            event.putSuccess(false);
            Answers.getInstance().logLogin(event);
            // getActivity may return null here, and that value is passed to handleApiError
            // unchanged.
            if (!InstapaperApiClient.handleApiError(retrofitError, this.parent.fragment.getActivity(), true)) {
                Logger.getInstance().logException(retrofitError);
            }
            LoginFragment.showLoginForm(this.parent.fragment);
        }
    }

    /**
     * onPlatformLinked is ignored. A ready session is verified with the session itself. onComplete
     * verifies with null, which gets the account but skips the email prompt.
     */
    public static class TwitterSessionListener implements TwitterHelper.TwitterCallbackListener {
        public final LoginFragment fragment;

        public TwitterSessionListener(LoginFragment loginFragment) {
            this.fragment = loginFragment;
        }

        @Override
        public void onPlatformLinked(Utils.Platform platform) {
        }

        @Override
        public void onSessionReady(TwitterSession twitterSession) {
            LoginFragment.handleTwitterSession(this.fragment, twitterSession);
        }

        @Override
        public void onComplete() {
            LoginFragment.handleTwitterSession(this.fragment, null);
        }
    }

    public static class LogoSlideInLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public final LoginFragment fragment;
        public final View rootView;

        public LogoSlideInLayoutListener(LoginFragment loginFragment, View view) {
            this.fragment = loginFragment;
            this.rootView = view;
        }

        @Override
        public void onGlobalLayout() {
            // The listener removes itself first, so later layouts, including those during the
            // animation, do not restart the slide.
            this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Start the logo lower down, then slide it back into its laid-out place
            this.fragment.ivRalvavikLogo.setTranslationY(this.rootView.getMeasuredHeight() / 2 - UIUtils.dpToPx(this.fragment.getActivity(), 40.0f) - this.fragment.ivRalvavikLogo.getHeight() / 2);
            // The offset set just above is half the root height, minus 40dp, minus half the logo
            // height. For example, a 1600px root, 40dp at 3x density (120px) and a 200px logo give
            // 800 − 120 − 100 = 580px below its laid-out place. It then animates back to 0.
            this.fragment.ivRalvavikLogo.animate().translationY(0.0f).setListener(new UIUtils.AnimatorCompletion() {
                @Override
                public void onAnimationFinished(Animator animator, boolean isCanceled) {
                    // The fade-in runs when the slide ends, whether or not it was cancelled,
                    // because isCanceled is not checked.
                    LogoSlideInLayoutListener.this.fragment.llLoginContainer.animate().alpha(1.0f);
                    LogoSlideInLayoutListener.this.fragment.btnSkip.animate().alpha(1.0f);
                }
            });
        }
    }
}
