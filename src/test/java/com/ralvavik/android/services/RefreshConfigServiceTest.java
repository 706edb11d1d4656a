package com.ralvavik.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import backend.BackendServer;
import com.ralvavik.android.Backend;
import com.ralvavik.android.activities.NavDrawerActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.ConfigHelper;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home start asks for the config; the service fetches GET /v1.0/config, saves it and reports the outcome. */
@RunWith(RobolectricTestRunner.class)
public class RefreshConfigServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private BackendServer backend;

    @Before
    public void signedIn() throws Exception {
        backend = Backend.start("{\"config\": {\"ralvavik_pro_menu_description\": \"Go Pro today\"},"
                + " \"users\": [{\"userid\": 5, \"account\": {}}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra(Intent.EXTRA_RETURN_RESULT));
            }
        }, new IntentFilter("com.ralvavik.android.action.REFRESH_CONFIG_SERVICE"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Runs the refresh service the app asked for, as Android would; null when none was asked for. */
    private Intent runRequestedRefresh() {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(RefreshConfigService.class.getName())) {
                Robolectric.buildService(RefreshConfigService.class, started).create().startCommand(0, 1);
                return started;
            }
        }
        return null;
    }

    @Test
    public void homeStartFetchesAndSavesTheConfigOnceEveryFourHours() throws Exception {
        Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup();
        runRequestedRefresh();
        Backend.await(() -> results.contains(RefreshConfigService.successResult));
        assertEquals("Go Pro today", ConfigHelper.getRalvavikProMenuTitle());
        // a fresh config asks for no refresh; one saved more than four hours ago does
        assertNull(runRequestedRefresh());
        ConfigHelper.getInstance().getEditor().putLong("lastRefreshKey", System.currentTimeMillis() - 4 * 3600 * 1000L - 60000).commit();
        ConfigHelper.loadConfig();
        assertEquals(RefreshConfigService.class.getName(), runRequestedRefresh().getComponent().getClassName());
    }

    @Test
    public void aFailedFetchKeepsTheSavedConfigAndReportsFailure() throws Exception {
        ConfigHelper.saveConfig(new com.google.gson.Gson().fromJson("{\"ralvavik_pro_menu_description\": \"Saved\"}",
                com.ralvavik.android.models.Config.class));
        backend.stop();
        RefreshConfigService.startRefresh(app, true);
        runRequestedRefresh();
        Backend.await(() -> results.contains(RefreshConfigService.failureResult));
        assertEquals("Saved", ConfigHelper.getRalvavikProMenuTitle());
    }
}
