package com.ralvavik.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.webkit.WebViewClient;
import backend.BackendServer;
import com.google.gson.JsonObject;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.RalvavikProActivity;
import com.ralvavik.android.activities.SettingsActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.fragments.RalvavikProWebViewFragment;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Upgrade to Pro: billing is not there, and no purchase the store does not verify makes the user Pro. */
@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
    private BackendServer backend;

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    /** The Pro screen as the upgrade nudge opens it: through Settings, for request 10001. */
    private RalvavikProActivity openProScreen() {
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("upgradeToProKey", true);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RalvavikProActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(10001, next.requestCode);
        RalvavikProActivity pro = Robolectric.buildActivity(RalvavikProActivity.class, next.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pro;
    }

    @Test
    public void withoutThePlayBillingServiceTheProScreenSaysSoAndCloses() {
        RalvavikProActivity pro = openProScreen();
        assertTrue(pro.isFinishing());
        assertEquals(pro.getString(R.string.ralvavik_pro_iab_setup_error), ShadowToast.getTextOfLatestToast());
        assertNotEquals(Activity.RESULT_OK, shadowOf(pro).getResultCode());
        assertFalse(User.isActivePro());
    }

    @Test
    public void aCancelledOrUnverifiedPurchaseGrantsNoPro() throws Exception {
        backend = Backend.start("{\"users\":[{\"userid\":7,\"account\":{\"userid\":7,\"type\":0}}],\"pro_receipts\":[]}");
        User.setUserToken(backend.issueToken(7));
        User.setUserId(7);
        bindBillingService();
        RalvavikProActivity pro = openProScreen();
        assertFalse(pro.isFinishing());
        RalvavikProWebViewFragment page = (RalvavikProWebViewFragment) pro.getSupportFragmentManager()
                .findFragmentByTag(RalvavikProWebViewFragment.TAG);
        WebViewClient client = shadowOf(page.wvRalvavikPro).getWebViewClient();

        // The page's monthly plan link starts the store's purchase sheet; the user backs out of it
        client.shouldOverrideUrlLoading(page.wvRalvavikPro, "https://newsreader.example/pro?plan=monthly");
        assertEquals(10001, shadowOf(pro).getLastIntentSenderRequest().requestCode);
        pro.onActivityResult(10001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(backend.data().has("proupgrades"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // A purchase the store does not list is sent to the server, which refuses it
        client.shouldOverrideUrlLoading(page.wvRalvavikPro, "https://newsreader.example/pro?plan=yearly");
        pro.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"ralvavik_pro_yearly\",\"purchaseToken\":\"forged\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "sig"));
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != page.progressDialog);
        assertEquals("The purchase could not be verified.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(page.progressDialog.isShowing());
        assertEquals(1, backend.data().getAsJsonArray("proupgrades").size());
        JsonObject account = backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("account");
        assertFalse(account.has("activePro"));
        assertFalse(pro.isFinishing());
        assertFalse(User.isActivePro());
    }

    /** The test's own Play billing service: billing and subscriptions supported, a buy intent for any product. */
    private static void bindBillingService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "BillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "BillingService"), new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeNoException();
                if (code == IBinder.FIRST_CALL_TRANSACTION) {
                    reply.writeInt(0);
                    return true;
                }
                Bundle buy = new Bundle();
                buy.putInt("RESPONSE_CODE", 0);
                buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                reply.writeInt(1);
                buy.writeToParcel(reply, 0);
                return true;
            }
        });
    }
}
