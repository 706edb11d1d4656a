/*
 * Shows the user's linked Twitter and Facebook accounts with buttons to link the missing ones, and
 * a list of newsletters. The host activity must implement YourInfoCallback, which supplies the
 * shared loading dialog and starts intents. Linking runs through TwitterHelper or FacebookHelper,
 * and removal calls deleteExternalAccount. Both paths end with accountHelper.update(), whose
 * result arrives in accountCallback, which closes the dialog and reloads the account list from
 * User. onAttach must run before onCreate, because onCreate reads callback, and onCreate must run
 * before onCreateView.
 */
package com.ralvavik.android.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.MainActivity;
import com.ralvavik.android.activities.NewsletterCurationActivity;
import com.ralvavik.android.adapters.ExternalUsersAdapter;
import com.ralvavik.android.adapters.NewsletterAdapter;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.helpers.FacebookHelper;
import com.ralvavik.android.helpers.TwitterHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.UpdateAccountHelper;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Newsletter;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@Deprecated
public class YourInfoFragment extends Fragment {

    private static final String TAG = YourInfoFragment.class.getSimpleName();

    /**
     * The same list instance is handed to NewsletterAdapter, so the loader callback changes it in
     * place and only then notifies the adapter.
     */
    private List<Newsletter> newsletters;
    private NewsletterAdapter newsletterAdapter;

    /**
     * Created in onCreateView and refilled from User.getExternalUsers2() each time an account
     * update succeeds.
     */
    private ExternalUsersAdapter adapter;

    private TwitterHelper twitterHelper;
    private FacebookHelper facebookHelper;
    private UpdateAccountHelper accountHelper;
    /**
     * Passed to accountHelper; every link and unlink flow ends in an update whose outcome is
     * delivered here.
     */
    private UpdateAccountHelper.UpdateAccountCallback accountCallback;

    /**
     * The host's loading dialog, fetched once in onCreate and only shown or hidden through the
     * guarded helpers below.
     */
    private AlertDialog alertDialog;
    private YourInfoCallback callback;

    /**
     * These views are set by ButterKnife.inject in onCreateView and nulled by ButterKnife.reset in
     * onDestroyView, which is why later asynchronous callbacks check them for null.
     */
    @InjectView(R.id.lvAccounts) ListView lvAccounts;
    @InjectView(R.id.llAccounts) LinearLayout llAccounts;
    @InjectView(R.id.rlMoreAccounts) RelativeLayout rlMoreAccounts;
    @InjectView(R.id.btnTwitter) Button btnTwitter;
    @InjectView(R.id.btnFacebook) Button btnFacebook;
    @InjectView(R.id.tvNewslettersSection) TextView tvNewslettersSection;
    @InjectView(R.id.rlNewsletters) RelativeLayout rlNewsletters;
    @InjectView(R.id.rvNewsletters) RecyclerView rvNewsletters;
    @InjectView(R.id.pbNewsletters) ProgressBar pbNewsletters;

    /**
     * The host activity must implement this; TAG is used only in the error raised by onAttach.
     */
    public interface YourInfoCallback {
        String TAG = "YourInfoCallback";
        void onNewslettersReady();
        AlertDialog getLoadingDialog();
        void startIntent(Intent intent);
    }

    //=========================================================================
    // Lifecycle
    //=========================================================================

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context that does not implement YourInfoCallback stops the attach with a
        // ClassCastException naming the interface.
        if(context instanceof YourInfoCallback) {
            callback = (YourInfoCallback) context;
        } else {
            throw new ClassCastException(
                    context.getClass().getSimpleName() + " must implement " + YourInfoCallback.TAG);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onSessionReady only closes the dialog, while onComplete and onPlatformLinked both
        // continue the link flow.
        twitterHelper = new TwitterHelper(this, new TwitterHelper.TwitterCallbackListener() {
            @Override
            public void onSessionReady(TwitterSession session) {
                dismissDialog(YourInfoFragment.this);
            }

            @Override
            public void onComplete() {
                // The dialog is reopened because the account update that follows keeps it up until
                // accountCallback dismisses it.
                showDialog(YourInfoFragment.this);

                // The button may already be null here if the view was destroyed before sign-in
                // finished.
                if (btnTwitter != null) {
                    btnTwitter.setVisibility(View.GONE);
                }

                Logger.getInstance().logFormatted("Added external account (type %d)", Utils.Platform.TWITTER.toInt());
		        getAccountHelper(YourInfoFragment.this).update();
		    }

            @Override
            public void onPlatformLinked(Utils.Platform platform) {
                showDialog(YourInfoFragment.this);

                if (btnTwitter != null) {
                    btnTwitter.setVisibility(View.GONE);
                }

                Logger.getInstance().logFormatted("Added external account (type %d)", Utils.Platform.TWITTER.toInt());
                getAccountHelper(YourInfoFragment.this).update();
            }
        });

        // Cancel and reject just close the dialog; failure also logs a checkpoint and shows an
        // error toast; success mirrors the Twitter completion path.
        facebookHelper = new FacebookHelper(this, new FacebookHelper.FacebookLoginListener() {
            @Override
            public void onLoginCanceled() {
                dismissDialog(YourInfoFragment.this);
            }

            @Override
            public void onLoginFailed() {
                dismissDialog(YourInfoFragment.this);
                Logger.getInstance().logCheckpoint("Adding external account failed");
                UIUtils.showToast(YourInfoFragment.this, R.string.toast_login_error);
            }

            @Override
            public void onLoginRejected() {
                dismissDialog(YourInfoFragment.this);
            }

            @Override
            public void onLoginSucceeded() {
                showDialog(YourInfoFragment.this);

                if (btnFacebook != null) {
                    btnFacebook.setVisibility(View.GONE);
                }

                Logger.getInstance().logFormatted("Added external account (type %d)", Utils.Platform.FACEBOOK.toInt());
                getAccountHelper(YourInfoFragment.this).update();
            }
        });

        accountCallback = new UpdateAccountHelper.UpdateAccountCallback() {
            @Override
            public void onSuccess() {
                // Successfully updated user
                dismissDialog(YourInfoFragment.this);
                // Make sure all accounts are visible
                if (llAccounts != null && llAccounts.getVisibility() == View.GONE) {
                    // Needed when the first account is linked, because onCreateView hides this
                    // section while no account is linked.
                    llAccounts.setVisibility(View.VISIBLE);
                }
                // Make sure adapter only contains valid contents
                adapter.clear();
                // Refilled after the update, so the rows match the linked state User now reports.
                adapter.addAll(User.getExternalUsers2());
                // Called again after every refill, as in onCreateView.
                SafeParcelWriter.fitListViewHeight(lvAccounts);
                // Hides the button of the platform that was just linked, and the whole row once
                // both are linked.
                updateMoreAccountButtons();
            }

            @Override
            public void onNoNetwork() {
                // Failed to update user
                dismissDialog(YourInfoFragment.this);
                // Show try again dialog
                UIUtils.showOfflineDialog(getActivity(), new Runnable() {
                    // The retry reopens the dialog and repeats the same update; null is passed as
                    // the other argument to showOfflineDialog.
                    @Override
                    public void run() {
                        showDialog(YourInfoFragment.this);
                        getAccountHelper(YourInfoFragment.this).update();
                    }
                }, null);
            }

            @Override
            public void onFailure() {
                dismissDialog(YourInfoFragment.this);
            }
        };

        // Its receiver is registered only between onResume and onPause.
        accountHelper = new UpdateAccountHelper(getActivity(), accountCallback);
        // Relies on onAttach having already set callback.
        alertDialog = callback.getLoadingDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to container here; it is returned to the fragment machinery
        // instead.
        View view = inflater.inflate(R.layout.fragment_your_info, container, false);
        // Must come before any use of the bound fields below.
        ButterKnife.inject(this, view);

        // Only show the accounts section when an account is linked
        llAccounts.setVisibility((User.isTwitterLinked() || User.isFacebookLinked())
                ? View.VISIBLE : View.GONE);

        // Seeded with the external users known at view creation.
        adapter = new ExternalUsersAdapter(getActivity(), User.getExternalUsers2());
        adapter.listener = new ExternalUsersAdapter.ExternalUserListener() {
            @Override
            public void onRemoveAccountRequested(final Utils.Platform platform) {
                // FACEBOOK gets the Facebook message; any other platform gets the Twitter one.
                String msg = (platform == Utils.Platform.FACEBOOK ?
                        UIUtils.getString(R.string.settings_remove_facebook) : UIUtils.getString(R.string.settings_remove_twitter));
                SafeParcelWriter.alertDialogBuilder(getActivity())
                        .setTitle(UIUtils.getString(R.string.title_settings_remove_account))
                        .setMessage(msg)
                        .setPositiveButton(UIUtils.getString(R.string.action_remove), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // removeAccount does its own network check, so a confirmation made
                                // while offline still ends in the failure dialog.
                                removeAccount(platform);
                            }
                        })
                        .setNegativeButton(UIUtils.getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        };

        lvAccounts.setAdapter(adapter);
        // The list height is fitted once the adapter is set, and the link buttons are matched to
        // the current linked flags.
        SafeParcelWriter.fitListViewHeight(lvAccounts);
        updateMoreAccountButtons();

        // Initialize newsletters list

        newsletters = new ArrayList<>();

        // A vertical list; with nested scrolling off, the RecyclerView does not take part in
        // nested scrolling with its parent.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvNewsletters.setLayoutManager(layoutManager);
        rvNewsletters.setNestedScrollingEnabled(false);

        newsletterAdapter = new NewsletterAdapter(
                newsletters, true, new NewsletterAdapter.NewsletterAdapterListener() {
                    @Override
                    public void onNewsletterClick(Newsletter newsletter) {
                        Logger.getInstance().logCheckpoint("Selected newsletter (dashboard)");
                        openNewsletterCuration(newsletter);
                    }

                    @Override
                    public void onViewAllClick() {
                        Logger.getInstance().logCheckpoint("Selected view all newsletters (dashboard)");
                        openMainActivity();
                    }
                });

        rvNewsletters.setAdapter(newsletterAdapter);

        // The progress bar stays visible until the loader callback hides it.
        pbNewsletters.setVisibility(View.VISIBLE);
        NewsletterLoader.getInstance(getContext()).fetchNewsletters(false, new NewsletterLoader.NewsletterLoaderCallback() {
            @Override
            public void onNewslettersLoaded(List<Newsletter> newsletters) {
                // The callback can arrive after onDestroyView, when the bound views are null.
                if (pbNewsletters != null) {
                    pbNewsletters.setVisibility(View.GONE);
                }

                // Clears and refills the list the adapter holds. For example, three loaded
                // newsletters leave three items and the adapter is notified. Zero hides the
                // section heading and container, and the adapter is not notified.
                YourInfoFragment.this.newsletters.clear();
                YourInfoFragment.this.newsletters.addAll(newsletters);

                if (YourInfoFragment.this.newsletters.size() > 0) {
                    newsletterAdapter.notifyDataSetChanged();
                } else {
                    // The heading and container are hidden only as a pair.
                    if (tvNewslettersSection != null && rlNewsletters != null) {
                        tvNewslettersSection.setVisibility(View.GONE);
                        rlNewsletters.setVisibility(View.GONE);
                    }
                }

                // The host is told in both cases, even when the list came back empty.
                callback.onNewslettersReady();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // Stops the Facebook token tracker and closes any open loading dialog before the fragment
        // goes away.
        facebookHelper.accessTokenTracker.stopTracking();
        dismissDialogIfShowing();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view, which the null checks in the callbacks depend on.
        ButterKnife.reset(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registerReceiver in onResume, so the receiver is registered only while the
        // fragment is resumed.
        accountHelper.unregisterReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        accountHelper.registerReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the Twitter sign-in flow
        if (requestCode == TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE) {
            // The result is forwarded only when the helper holds a client; any other request code
            // goes to Facebook's callback manager.
            TwitterAuthClient authClient = twitterHelper.authClient;
            if (authClient != null) {
                authClient.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            facebookHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    //=========================================================================
    // on<Event> calls
    //=========================================================================

	@OnClick(R.id.btnTwitter)
	public void onTwitterLogin() {
		// When offline, a failure dialog is shown and the loading dialog never opens.
		if (!SafeParcelWriter.isNetworkAvailable()) {
			UIUtils.showRequestFailedDialog((Context) getActivity(), (FragmentActivity) null);
			return;
		}
		// Opened before sign-in starts; the TwitterHelper callbacks reopen or close it.
		showDialogIfHidden();
		Logger.getInstance().logCheckpoint("Twitter sign-in started");
		twitterHelper.signInWithTwitter();
	}

    @OnClick(R.id.btnFacebook)
    public void onFacebookButtonClick() {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showRequestFailedDialog((Context) getActivity(), (FragmentActivity) null);
            return;
        }
        showDialogIfHidden();
        Logger.getInstance().logCheckpoint("Facebook sign-in started");
        // Requests the helper's own readPermissions set.
        facebookHelper.requestReadPermissions(facebookHelper.readPermissions);
    }

    //=========================================================================
    // Helper methods
    //=========================================================================

    private static void showDialog(YourInfoFragment fragment) {
        // Static wrappers let the anonymous callbacks reach this fragment's dialog and helper.
        fragment.showDialogIfHidden();
    }

    private static UpdateAccountHelper getAccountHelper(YourInfoFragment fragment) {
        return fragment.accountHelper;
    }

    private static void dismissDialog(YourInfoFragment fragment) {
        fragment.dismissDialogIfShowing();
    }

    private void openMainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // The screenToDisplay extra selects the NEWSLETTER_LIST screen.
        intent.putExtra("screenToDisplay", MainActivity.ScreenType.NEWSLETTER_LIST);
        // Started through the host callback rather than directly from the fragment.
        callback.startIntent(intent);
    }

    private void openNewsletterCuration(Newsletter newsletter) {
        // The referrer is set before the curation screen opens.
        Logger.getInstance().referrer = "newsletter_top";
        Intent intent = new Intent(getActivity(), NewsletterCurationActivity.class);
        // The newsletter object itself is passed under newsletterKey.
        intent.putExtra("newsletterKey", newsletter);
        callback.startIntent(intent);
    }

	private void updateMoreAccountButtons() {
		// If both platforms are linked, the row is hidden and the buttons are left as they are.
		// Otherwise the row is shown and each button is visible only while its platform is
		// unlinked. For example, with Twitter linked and Facebook not, the row shows with only the
		// Facebook button. A null row still falls through to the button updates.
		if (rlMoreAccounts != null && User.isFacebookLinked() && User.isTwitterLinked()) {
            rlMoreAccounts.setVisibility(View.GONE);
		} else {
            if (rlMoreAccounts != null) {
                rlMoreAccounts.setVisibility(View.VISIBLE);
            }
            if (btnTwitter != null) {
                if (User.isTwitterLinked()) {
                    btnTwitter.setVisibility(View.GONE);
                } else {
                    btnTwitter.setVisibility(View.VISIBLE);
                }
            }
            if (btnFacebook != null) {
                if (User.isFacebookLinked()) {
                    btnFacebook.setVisibility(View.GONE);
                } else {
                    btnFacebook.setVisibility(View.VISIBLE);
                }
            }
		}
	}

    /**
     * The dialog is shown only after the network check passes; the request result then either
     * starts an account update or closes the dialog.
     */
    private void removeAccount(final Utils.Platform platform) {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showRequestFailedDialog((Context) getActivity(), (FragmentActivity) null);
            return;
        }

        showDialogIfHidden();

        // This local named callback hides the field of the same name inside this method.
        Callback<ResultsContainer> callback = new Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer result, Response response) {
                Logger.getInstance().logFormatted("Removed external account (type %d)", platform.toInt());
                // Facebook also logs out of its helper; TWITTER clears only the linked flag, and
                // any other platform changes no flag.
                switch (platform) {
                    case FACEBOOK:
                        FacebookHelper.logOut2();
                        User.setFacebookLinked(false);
                        break;
                    case TWITTER:
                        User.setTwitterLinked(false);
                        break;
                    default: break;
                }
                // The dialog is reopened for the update that follows; if it is already showing,
                // showDialogIfHidden does nothing.
                showDialog(YourInfoFragment.this);
                getAccountHelper(YourInfoFragment.this).update();
            }

            @Override
            public void failure(RetrofitError error) {
                dismissDialog(YourInfoFragment.this);
                // A 403 gets the remove-last-account alert. Any other error is logged, then passed
                // to handleApiError if the fragment still has an activity, with an error toast
                // when that does not handle it.
                if (error.getResponse() != null && error.getResponse().getStatus() == 403) {
                    Logger.getInstance().logCheckpoint("Removing external account failed (rejected by Ralvavik)");
                    UIUtils.showAlertDialog(getActivity(),
                            UIUtils.getString(R.string.title_settings_problem),
                            UIUtils.getString(R.string.settings_remove_last_account), true, null);
                } else {
                    Logger.getInstance().logException(error);
                    Logger.getInstance().logCheckpoint("Removing external account failed");
                    boolean apiErrorHandled = false;
                    // getActivity() is null once the fragment is detached, and handleApiError is
                    // skipped in that case.
                    if (getActivity() != null) {
                        apiErrorHandled = InstapaperApiClient.handleApiError(error, getActivity(), true);
                    }
                    if (!apiErrorHandled) {
                        UIUtils.showErrorToast(getActivity(), error);
                    }
                }
            }
        };

        // Sends the platform's integer code and the user token.
        InstapaperApiClient.getRalvavikService().deleteExternalAccount(platform.toInt(), User.getUserToken(), callback);
    }

    private void showDialogIfHidden() {
        // Skipped while the activity is missing or finishing; show is called only when the dialog
        // is hidden, so repeated calls are harmless.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (alertDialog != null && !alertDialog.isShowing()) {
                alertDialog.show();
            }
        }
    }

    private void dismissDialogIfShowing() {
        // Same guard as showDialogIfHidden; dismiss is called only while the dialog is showing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }
}
