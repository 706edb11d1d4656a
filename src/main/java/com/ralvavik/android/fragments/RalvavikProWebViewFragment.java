/*
 * Hosts the pro subscription page in a web view and runs the in-app billing purchase for a chosen
 * plan. onCreate builds the account-update helper and binds the billing service. onCreateView
 * configures the web view, gives its client this fragment as listener, and loads the page.
 * startUpgradeToPro launches the purchase flow, and the billing activity's result returns through
 * onActivityResult, which turns it into an IabResult for the helper's purchase listener. On
 * success that listener reports the purchase to the server, then refreshes the account and
 * finishes the activity. The instance is retained, so the billing helper and progress dialog live
 * on across configuration changes.
 */
package com.ralvavik.android.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.billing.IabException;
import com.ralvavik.android.billing.IabHelper;
import com.ralvavik.android.billing.IabResult;
import com.ralvavik.android.billing.Purchase;
import com.ralvavik.android.helpers.RalvavikProWebViewClient;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.UpdateAccountHelper;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ProUpgradePayload;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.List;

import org.json.JSONException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RalvavikProWebViewFragment extends Fragment implements RalvavikProWebViewClient.RalvavikProListener {
    public static final String TAG = "RalvavikProWebViewFragment";
    @InjectView(R.id.wvRalvavikPro) public WebView wvRalvavikPro;
    @InjectView(R.id.ivRalvavikProLoading) public ImageView ivRalvavikProLoading;

    // In-app billing helper
    public IabHelper iabHelper;
    /**
     * Receives the outcome of the account refresh that starts after the server accepts the
     * upgrade; it is built in onCreate, and each of its three outcomes dismisses the progress
     * dialog.
     */
    public UpdateAccountHelper.UpdateAccountCallback updateAccountCallback;
    public UpdateAccountHelper updateAccountHelper;
    /**
     * Created once in onCreateView and kept when the view is recreated; it is shown while the
     * purchase is reported and the account refreshes.
     */
    public AlertDialog progressDialog;
    // Listener that's called when a purchase flow finishes
    public IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A non-zero response is a failure. -1005 is the code onActivityResult uses when the
        // billing activity comes back canceled, and it is only logged, while every other failure
        // is logged as an exception and shown as a toast.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Logger.getInstance().logWithTag(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) return;

            if (result.response != 0) {
                if (result.response == -1005) {
                    Logger.getInstance().logCheckpoint("Product purchase cancelled");
                } else {
                    Logger.getInstance().logFormatted("Product purchase failed (%d)", result.response);
                    Logger.getInstance().logException(new IabException(result));
                    UIUtils.showToast(getActivity(), R.string.ralvavik_pro_iab_error);
                }
                return;
            }

            Logger.getInstance().logWithTag(TAG, "Purchase successful from IabHelper.");
            Logger.getInstance().logCheckpoint("Product purchase completed");
            // The dialog stays up through the server call and the account update, and
            // updateAccountCallback dismisses it whatever the outcome.
            showProgressDialog(RalvavikProWebViewFragment.this);

            // Report the purchase to the server
            String productID = purchase.purchaseData;
            String signature = purchase.signature;
            Callback<ResultsContainer> cb = new Callback<ResultsContainer>() {
                @Override
                public void failure(RetrofitError error) {
                    // When handleApiError returns true the error counts as handled, and nothing
                    // more is logged or shown here.
                    RalvavikProWebViewFragment.dismissProgressDialog(RalvavikProWebViewFragment.this);
                    if (InstapaperApiClient.handleApiError(error, getActivity(), true)) {
                        return;
                    }
                    Logger.getInstance().log2(LogLevel.ERROR, "Failed to upgrade to pro");
                    Logger.getInstance().logException(error);
                    UIUtils.showMessageDialog(getActivity(), Utils.getErrorMessage(error));
                }

                @Override
                public void success(ResultsContainer rc, Response response) {
                    Logger.getInstance().logWithTag(TAG, "Successful Upgrade to Pro.");
                    Logger.getInstance().logWithTag(TAG, "Initiating Account Update.");
                    // The dialog is left showing here, and the update helper's callback takes over
                    // from this point.
                    getUpdateAccountHelper(RalvavikProWebViewFragment.this).update();
                }
            };
            // The purchase data and signature from the billing result are sent with the user's
            // token, and cb receives the server's reply.
            InstapaperApiClient.getRalvavikService().upgradeToPro(User.getUserToken(), new ProUpgradePayload(productID, signature), cb);
        }
    };

    public static UpdateAccountHelper getUpdateAccountHelper(RalvavikProWebViewFragment ralvavikProWebViewFragment) {
        return ralvavikProWebViewFragment.updateAccountHelper;
    }

    /**
     * Does nothing while the fragment is detached, while its activity is finishing, or when the
     * dialog is missing or already showing, so repeated calls show it at most once.
     */
    public static void showProgressDialog(RalvavikProWebViewFragment ralvavikProWebViewFragment) {
        if (ralvavikProWebViewFragment.getActivity() == null || ralvavikProWebViewFragment.getActivity().isFinishing()) {
            return;
        }
        if (ralvavikProWebViewFragment.progressDialog != null && !ralvavikProWebViewFragment.progressDialog.isShowing()) {
            ralvavikProWebViewFragment.progressDialog.show();
        }
    }

    public static void reloadProPage(RalvavikProWebViewFragment ralvavikProWebViewFragment) {
        ralvavikProWebViewFragment.loadProPage();
    }

    /**
     * Same guards as showProgressDialog, so calling it when no dialog is showing is harmless.
     */
    public static void dismissProgressDialog(RalvavikProWebViewFragment ralvavikProWebViewFragment) {
        if (ralvavikProWebViewFragment.getActivity() == null || ralvavikProWebViewFragment.getActivity().isFinishing()) {
            return;
        }
        if (ralvavikProWebViewFragment.progressDialog != null && ralvavikProWebViewFragment.progressDialog.isShowing()) {
            ralvavikProWebViewFragment.progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the fragment is retained, onCreate, and with it setupIAB and the billing
        // binding, runs once per instance rather than once per activity.
        setRetainInstance(true);
        this.updateAccountCallback = new UpdateAccountHelper.UpdateAccountCallback() {
            @Override
            public void onSuccess() {
                RalvavikProWebViewFragment.dismissProgressDialog(RalvavikProWebViewFragment.this);
                // The activity finishes with result -1 (RESULT_OK) and with no transition
                // animation.
                RalvavikProWebViewFragment.this.getActivity().setResult(-1);
                RalvavikProWebViewFragment.this.getActivity().finish();
                RalvavikProWebViewFragment.this.getActivity().overridePendingTransition(0, 0);
            }

            @Override
            public void onFailure() {
                RalvavikProWebViewFragment.dismissProgressDialog(RalvavikProWebViewFragment.this);
            }

            @Override
            public void onNoNetwork() {
                RalvavikProWebViewFragment.dismissProgressDialog(RalvavikProWebViewFragment.this);
                // The offline dialog's retry action shows the progress dialog again and repeats
                // the account update; no second action is passed.
                UIUtils.showOfflineDialog(RalvavikProWebViewFragment.this.getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        RalvavikProWebViewFragment.showProgressDialog(RalvavikProWebViewFragment.this);
                        RalvavikProWebViewFragment.getUpdateAccountHelper(RalvavikProWebViewFragment.this).update();
                    }
                }, null);
            }
        };
        this.updateAccountHelper = new UpdateAccountHelper(getActivity(), this.updateAccountCallback);
        setupIAB();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_ralvavik_pro_web_view, container, false);
        ButterKnife.inject(this, layout);
        // The loading image is made visible and handed to the web view client together with this
        // fragment as its listener.
        this.ivRalvavikProLoading.setVisibility(View.VISIBLE);
        this.wvRalvavikPro.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.wvRalvavikPro.setWebViewClient(new RalvavikProWebViewClient(this, this.ivRalvavikProLoading));
        this.wvRalvavikPro.getSettings().setJavaScriptEnabled(true);
        // Overview mode with a wide viewport fits the page to the screen width; pinch zoom stays
        // enabled while the on-screen zoom buttons are hidden.
        this.wvRalvavikPro.getSettings().setLoadWithOverviewMode(true);
        this.wvRalvavikPro.getSettings().setUseWideViewPort(true);
        this.wvRalvavikPro.getSettings().setBuiltInZoomControls(true);
        this.wvRalvavikPro.getSettings().setDisplayZoomControls(false);
        // Built only when absent, since a retained instance keeps its dialog when the view is
        // recreated.
        if (this.progressDialog == null) {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(UIUtils.getString(R.string.loading_message));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            this.progressDialog = progressDialog;
        }
        // The page reloads every time the view is created.
        loadProPage();
        return layout;
    }

    /**
     * Loads the page with the app's request headers when SafeParcelWriter.isNetworkAvailable() returns true.
     * Otherwise the offline dialog either retries this method or finishes the activity.
     */
    public final void loadProPage() {
        if (SafeParcelWriter.isNetworkAvailable()) {
            this.wvRalvavikPro.loadUrl("https://newsreader.example/pro", Utils.getRequestHeaders("https://newsreader.example/pro"));
            return;
        }
        UIUtils.showOfflineDialog(getContext(), new Runnable() {
            @Override
            public void run() {
                RalvavikProWebViewFragment.reloadProPage(RalvavikProWebViewFragment.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                RalvavikProWebViewFragment.this.getActivity().finish();
            }
        });
    }

    private void setupIAB() {
        // The null check means setup runs at most once per instance; onDestroy disposes the helper
        // and nulls this field.
        if (this.iabHelper == null) {
            Logger.getInstance().logWithTag(TAG, "Creating IAB helper.");
            this.iabHelper = new IabHelper(getActivity());
            this.iabHelper.checkNotDisposed();
            this.iabHelper.debugLog = false;
            Logger.getInstance().logWithTag(TAG, "Starting IAB setup.");
            IabHelper helper = this.iabHelper;
            // If setup fails, or the helper has been disposed before setup finishes, the user sees
            // a toast and the activity finishes. Only a successful setup leaves the page open for
            // purchases.
            IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Logger.getInstance().logWithTag(RalvavikProWebViewFragment.TAG, "IAB Setup finished.");
                    if (result.response != 0) {
                        Logger.getInstance().logWithTag(RalvavikProWebViewFragment.TAG, "Problem setting up in-app billing: " + result);
                        Logger.getInstance().logCheckpoint("Unable to make in-app purchases");
                        Logger.getInstance().logException(new IabException(result));
                        UIUtils.showToast(RalvavikProWebViewFragment.this.getActivity(), R.string.ralvavik_pro_iab_setup_error);
                        RalvavikProWebViewFragment.this.getActivity().finish();
                    } else if (RalvavikProWebViewFragment.this.iabHelper == null) {
                        UIUtils.showToast(RalvavikProWebViewFragment.this.getActivity(), R.string.ralvavik_pro_iab_setup_error);
                        RalvavikProWebViewFragment.this.getActivity().finish();
                    } else {
                        Logger.getInstance().logWithTag(RalvavikProWebViewFragment.TAG, "IAB Setup successful. Setting up the page");
                        Logger.getInstance().logCheckpoint("Able to make in-app purchases");
                    }
                }
            };
            // Setup is done here against the helper's own fields, and a helper already marked as
            // set up is treated as an error.
            helper.checkNotDisposed();
            if (helper.setupDone) {
                throw new IllegalStateException("IAB helper is already set up.");
            }
            // setupListener goes to the connection object that bindService is given below.
            helper.serviceConnection = new IabHelper.SetupServiceConnection(helper, setupListener);
            // Bind to the Play Store billing service if it is available
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            // When no service resolves the intent, setup fails at once with response 3 through the
            // same listener, which finishes the activity.
            List<ResolveInfo> services = helper.context.getPackageManager().queryIntentServices(serviceIntent, 0);
            if (services != null && !services.isEmpty()) {
                helper.context.bindService(serviceIntent, helper.serviceConnection, 1);
            } else {
                setupListener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
            }
        }
    }

    /**
     * iabHelper must be non-null, which holds from onCreate until onDestroy, and plan must be
     * non-null because its hashCode is taken.
     */
    public void startUpgradeToPro(String plan) {
        Logger.getInstance().logWithTag(TAG, "Starting upgrade to pro plan: " + plan);
        this.iabHelper.checkNotDisposed();
        // Without subscription support the purchase stops here: a -1009 result is logged and a
        // toast is shown.
        if (!this.iabHelper.subsSupported) {
            Logger.getInstance().logCheckpoint("Unable to make in-app purchases");
            IabResult iabResult = new IabResult(-1009, "Subscriptions are not available.");
            Logger.getInstance().logException(new IabException(iabResult));
            UIUtils.showToast(getActivity(), R.string.ralvavik_pro_missing_iab_error);
            return;
        }
        char c = 65535;
        String tkn = "";
        // The hash selects a case and equals confirms the exact name, so c is set only for
        // "monthly" (0) or "yearly" (1). Any other name, such as "weekly", keeps 65535, gets an
        // empty product id and ends with the generic error toast.
        switch (plan.hashCode()) {
            case -734561654:
                if (plan.equals("yearly")) {
                    c = 1;
                    break;
                }
                break;
            case 1236635661:
                if (plan.equals("monthly")) {
                    c = 0;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                tkn = "ralvavik_pro_monthly";
                break;
            case 1:
                tkn = "ralvavik_pro_yearly";
                break;
            default:
                tkn = "";
                break;
        }
        if (tkn.length() != 0) {
            Logger.getInstance().logWithTag(TAG, "Launching purchase flow for newsreader pro.");
            // If a purchase flow is already running, launchPurchaseFlow throws
            // IabAsyncInProgressException, which is caught and only logged, so a second tap does
            // nothing.
            try {
                Logger.getInstance().logFormatted("Purchasing product %s", tkn);
                this.iabHelper.launchPurchaseFlow(getActivity(), tkn, "subs", null, 10001, this.purchaseFinishedListener, "");
            } catch (IabHelper.IabAsyncInProgressException e) {
                Logger.getInstance().logWithTag(TAG, "Another upgrade to pro had started (most likely double tap on CTA), lets ignore this one");
            }
        } else {
            UIUtils.showToast(getActivity(), R.string.ralvavik_pro_generic_error);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected views; wvRalvavikPro must not be used again until onCreateView runs.
        ButterKnife.reset(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.getInstance().logWithTag(TAG, "onPause");
        // Pauses the web view and unregisters the account-update receiver. onResume reverses both,
        // so the two must stay paired.
        this.wvRalvavikPro.onPause();
        updateAccountHelper.unregisterReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.getInstance().logWithTag(TAG, "onResume");
        this.wvRalvavikPro.onResume();
        updateAccountHelper.registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.getInstance().logWithTag(TAG, "Destroying helper.");
        // Nulling the field makes late billing callbacks, the purchase listener and
        // onActivityResult see null and return early.
        if (this.iabHelper != null) {
            this.iabHelper.dispose();
            this.iabHelper = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.getInstance().logWithTag(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        IabHelper helper = this.iabHelper;
        // After onDestroy there is no helper, and any result is ignored.
        if (helper == null) {
            return;
        }
        boolean handled;
        // Only results whose request code matches helper.requestCode are processed; all others are
        // left as not handled.
        if (requestCode != helper.requestCode) {
            handled = false;
        } else {
            helper.checkNotDisposed();
            helper.checkSetupDone("handleActivityResult");
            // The pending async operation is ended before any listener is called.
            helper.flagEndAsync();
            if (data == null) {
                helper.logError("Null data in IAB activity result.");
                IabResult result = new IabResult(-1002, "Null data in IAB result");
                IabHelper.OnIabPurchaseFinishedListener listener = helper.purchaseListener;
                if (listener != null) {
                    listener.onIabPurchaseFinished(result, null);
                }
            } else {
                // The response code extra may be missing, an Integer or a Long. Missing counts as
                // 0 (OK), a Long is narrowed to int, and any other type throws.
                Object responseObject = data.getExtras().get("RESPONSE_CODE");
                int responseCode;
                if (responseObject == null) {
                    helper.logError("Intent with no response code, assuming OK (known issue)");
                    responseCode = 0;
                } else if (responseObject instanceof Integer) {
                    responseCode = (Integer) responseObject;
                } else if (responseObject instanceof Long) {
                    responseCode = (int) ((Long) responseObject).longValue();
                } else {
                    helper.logError("Unexpected type for intent response code.");
                    helper.logError(responseObject.getClass().getName());
                    throw new RuntimeException("Unexpected type for intent response code: "
                            + responseObject.getClass().getName());
                }
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                // A purchase needs both the activity result -1 (RESULT_OK) and billing response 0,
                // and only then are the purchase data and signature parsed.
                if (resultCode == -1 && responseCode == 0) {
                    helper.logDebug("Purchase data: " + purchaseData);
                    helper.logDebug("Data signature: " + dataSignature);
                    helper.logDebug("Extras: " + data.getExtras());
                    helper.logDebug("Expected item type: " + helper.purchasingItemType);
                    if (purchaseData != null && dataSignature != null) {
                        Purchase purchase = null;
                        // If parsing fails, purchase stays null, so the listener gets only the
                        // -1002 failure and never a success.
                        try {
                            purchase = new Purchase(helper.purchasingItemType, purchaseData, dataSignature);
                        } catch (JSONException e) {
                            helper.logError("Failed to parse purchase data.");
                            e.printStackTrace();
                            IabResult result = new IabResult(-1002, "Failed to parse purchase data.");
                            IabHelper.OnIabPurchaseFinishedListener listener = helper.purchaseListener;
                            if (listener != null) {
                                listener.onIabPurchaseFinished(result, null);
                            }
                        }
                        if (purchase != null) {
                            IabHelper.OnIabPurchaseFinishedListener listener = helper.purchaseListener;
                            if (listener != null) {
                                IabResult result = new IabResult(0, "Success");
                                listener.onIabPurchaseFinished(result, purchase);
                            }
                        }
                    } else {
                        helper.logError("BUG: either purchaseData or dataSignature is null.");
                        helper.logDebug("Extras: " + data.getExtras().toString());
                        IabResult result = new IabResult(-1008, "IAB returned null purchaseData or dataSignature");
                        IabHelper.OnIabPurchaseFinishedListener listener = helper.purchaseListener;
                        if (listener != null) {
                            listener.onIabPurchaseFinished(result, null);
                        }
                    }
                } else if (resultCode == -1) {
                    helper.logDebug("Result code was OK but in-app billing response was not OK: "
                            + IabHelper.getResponseDesc(responseCode));
                    if (helper.purchaseListener != null) {
                        IabResult result = new IabResult(responseCode, "Problem purchashing item.");
                        helper.purchaseListener.onIabPurchaseFinished(result, null);
                    }
                } else if (resultCode == 0) {
                    helper.logDebug("Purchase canceled - Response: " + IabHelper.getResponseDesc(responseCode));
                    IabResult result = new IabResult(-1005, "User canceled.");
                    IabHelper.OnIabPurchaseFinishedListener listener = helper.purchaseListener;
                    if (listener != null) {
                        listener.onIabPurchaseFinished(result, null);
                    }
                } else {
                    helper.logError("Purchase failed. Result code: " + Integer.toString(resultCode) + ". Response: "
                            + IabHelper.getResponseDesc(responseCode));
                    IabResult result = new IabResult(-1006, "Unknown purchase response.");
                    IabHelper.OnIabPurchaseFinishedListener listener = helper.purchaseListener;
                    if (listener != null) {
                        listener.onIabPurchaseFinished(result, null);
                    }
                }
            }
            // Set on every path that passes the request-code check, including the failure paths.
            handled = true;
        }
        if (handled) {
            Logger.getInstance().logWithTag(TAG, "onActivityResult handled by IabHelper.");
        }
    }
}
