package com.ralvavik.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import backend.BackendServer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvavik.android.Backend;
import com.ralvavik.android.activities.NavDrawerActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.PreferencesManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Home start registers the device for push when no registration succeeded yet and sends the id with PUT /v1.0/devices. */
@RunWith(RobolectricTestRunner.class)
public class GCMRegisterTest {
    /** A device with Google Play services (Robolectric's has none). */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesPresent {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void signedIn() throws Exception {
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {}}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private JsonArray devices() {
        JsonObject user = backend.data().getAsJsonArray("users").get(0).getAsJsonObject();
        return user.has("devices") ? user.getAsJsonArray("devices") : new JsonArray();
    }

    private boolean registeredFlag() {
        return PreferencesManager.getInstance().appPrefs.getBoolean("Ralvavik_SuccessfulGcmRegistration", false);
    }

    @Test
    @Config(shadows = PlayServicesPresent.class, instrumentedPackages = "com.google.android.gms.common")
    public void homeStartRegistersOnceAndSendsTheRegistrationId() throws Exception {
        Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup();
        Backend.await(this::registeredFlag);
        String registrationId = app.getSharedPreferences(app.getPackageName(), 0).getString("registration_id", null);
        Backend.await(() -> devices().toString().contains("\"device_token\":\"" + registrationId + "\""));
        // the next home start does not register again
        int sent = devices().size();
        Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup();
        Thread.sleep(500);
        Backend.await(() -> true);
        assertEquals(sent, devices().size());
    }

    @Test
    public void withoutPlayServicesTheDeviceIsSentWithoutAnIdAndLeftForARetry() throws Exception {
        Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup();
        Backend.await(() -> devices().size() == 1);
        assertNull(devices().get(0).getAsJsonObject().get("device_token"));
        assertFalse(registeredFlag());
    }
}
