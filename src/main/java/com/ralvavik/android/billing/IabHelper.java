package com.ralvavik.android.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

/**
 * The app's in-app billing helper over Google Play's billing service (API version 3). The caller
 * binds the service with a SetupServiceConnection, which reports through its setup listener; where
 * the service is missing the caller reports response 3 (billing unavailable) itself, so no
 * purchase can start. A purchase flow ends in the caller's onActivityResult, which reads
 * requestCode, purchasingItemType and purchaseListener.
 */
public class IabHelper {
    public static final String TAG = "IabHelper";

    // The billing service's binder interface and the two calls this helper makes on it
    public static final String SERVICE_DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    public static final int TRANSACTION_IS_BILLING_SUPPORTED = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_GET_BUY_INTENT = IBinder.FIRST_CALL_TRANSACTION + 2;

    public Context context;
    public boolean debugLog;
    public boolean setupDone;
    public boolean disposed;
    public boolean subsSupported;
    public boolean asyncInProgress;
    public String asyncOperation = "";
    public ServiceConnection serviceConnection;
    // Set once the billing service is connected; null while unbound.
    public IBinder service;

    // State of the purchase flow in progress
    public int requestCode;
    public String purchasingItemType;
    public OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context ctx) {
        this.context = ctx.getApplicationContext();
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Thrown when an operation starts while another one is still running.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Connection to the billing service. Once connected it checks in-app billing (and then
     * subscription) support, marks the helper set up and reports to the listener.
     */
    public static class SetupServiceConnection implements ServiceConnection {
        public final IabHelper helper;
        public final OnIabSetupFinishedListener listener;

        public SetupServiceConnection(IabHelper helper, OnIabSetupFinishedListener listener) {
            this.helper = helper;
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (helper.disposed) return;
            helper.logDebug("Billing service connected.");
            helper.service = binder;
            try {
                int response = helper.isBillingSupported("inapp");
                if (response != 0) {
                    helper.subsSupported = false;
                    if (listener != null) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                    }
                    return;
                }
                helper.subsSupported = helper.isBillingSupported("subs") == 0;
                helper.logDebug("Subscriptions " + (helper.subsSupported ? "AVAILABLE." : "not available."));
                helper.setupDone = true;
            } catch (RemoteException e) {
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(-1001, "RemoteException while setting up in-app billing."));
                }
                return;
            }
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            helper.logDebug("Billing service disconnected.");
            helper.service = null;
        }
    }

    /**
     * Unbinds from the billing service. The helper cannot be used afterwards.
     */
    public void dispose() {
        logDebug("Disposing.");
        setupDone = false;
        if (serviceConnection != null && service != null && context != null) {
            context.unbindService(serviceConnection);
        }
        disposed = true;
        context = null;
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    public void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Starts a purchase: asks the service for the buy intent of sku and starts it for a result with
     * requestCode. Replacing earlier subscriptions is not offered, so oldSkus is expected null.
     * Failures before the billing screen opens go to listener with a null purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            Bundle buyIntentBundle = getBuyIntent(sku, itemType, extraData);
            int response = buyIntentBundle == null ? -1002 : getResponseCodeFromBundle(buyIntentBundle);
            if (response != 0) {
                logError("Unable to buy item, Error response: " + getResponseDesc(response));
                flagEndAsync();
                result = new IabResult(response, "Unable to buy item");
                if (listener != null) listener.onIabPurchaseFinished(result, null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
            this.requestCode = requestCode;
            purchaseListener = listener;
            purchasingItemType = itemType;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            logError("SendIntentException while launching purchase flow for sku " + sku);
            flagEndAsync();
            result = new IabResult(-1004, "Failed to send intent.");
            if (listener != null) listener.onIabPurchaseFinished(result, null);
        } catch (RemoteException e) {
            logError("RemoteException while launching purchase flow for sku " + sku);
            flagEndAsync();
            result = new IabResult(-1001, "Remote exception while starting purchase flow");
            if (listener != null) listener.onIabPurchaseFinished(result, null);
        }
    }

    /**
     * Returns a description of a response code, e.g. "3:Billing Unavailable" or "-1005:User
     * cancelled".
     */
    public static String getResponseDesc(int code) {
        String[] iabMsgs = ("0:OK/1:User Canceled/2:Service Unavailable/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] helperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available").split("/");
        if (code <= -1000) {
            int index = -1000 - code;
            if (index < helperMsgs.length) return helperMsgs[index];
        } else if (code >= 0 && code < iabMsgs.length) {
            return iabMsgs[code];
        }
        return code + ":Unknown";
    }

    public void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    public void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    public void logDebug(String msg) {
        if (debugLog) Log.d(TAG, msg);
    }

    public void logError(String msg) {
        Log.e(TAG, "In-app billing error: " + msg);
    }

    /**
     * The service's isBillingSupported(3, packageName, type) call; 0 means supported.
     */
    public int isBillingSupported(String type) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            data.writeInt(3);
            data.writeString(context.getPackageName());
            data.writeString(type);
            service.transact(TRANSACTION_IS_BILLING_SUPPORTED, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * The service's getBuyIntent(3, packageName, sku, type, developerPayload) call; the bundle
     * holds RESPONSE_CODE and, on success, BUY_INTENT. Null when the service sent no bundle.
     */
    public Bundle getBuyIntent(String sku, String type, String developerPayload) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            data.writeInt(3);
            data.writeString(context.getPackageName());
            data.writeString(sku);
            data.writeString(type);
            data.writeString(developerPayload);
            service.transact(TRANSACTION_GET_BUY_INTENT, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * A missing RESPONSE_CODE counts as 0 (OK); it may come as an Integer or a Long.
     */
    public int getResponseCodeFromBundle(Bundle bundle) {
        Object o = bundle.get("RESPONSE_CODE");
        if (o == null) {
            logDebug("Bundle with null response code, assuming OK (known issue)");
            return 0;
        } else if (o instanceof Integer || o instanceof Long) {
            return ((Number) o).intValue();
        }
        logError("Unexpected type for bundle response code: " + o.getClass().getName());
        throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
    }
}
