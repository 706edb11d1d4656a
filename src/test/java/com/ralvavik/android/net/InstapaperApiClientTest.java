package com.ralvavik.android.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import backend.BackendServer;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.LoginActivity;
import com.ralvavik.android.activities.MainActivity;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** handleApiError as the friends list meets it: the failures every caller treats alike. */
@RunWith(RobolectricTestRunner.class)
public class InstapaperApiClientTest {
    private BackendServer backend;
    private HttpServer server;
    private final CountDownLatch release = new CountDownLatch(1);
    private volatile String statusToAnswer;

    @After
    public void stop() {
        release.countDown();
        if (backend != null) backend.stop();
        if (server != null) server.stop(0);
    }


    /** The friends list as the drawer opens it: it asks for GET /users/{id}/friends at once. */
    private static MainActivity openFriends() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("screenToDisplay", MainActivity.ScreenType.FRIENDS_FEEDS);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void aRefusedUserTokenSignsOutToTheLoginScreen() throws Exception {
        backend = Backend.start("{\"users\":[{\"userid\":3,\"account\":{\"userid\":3}}]}");
        User.setUserToken("a-token-the-server-never-issued");
        User.setUserId(3);
        openFriends();
        Backend.await(() -> User.getUserToken() == null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, User.getUserId());
    }

    @Test
    public void maintenanceTimeoutAndLostConnectionGetTheirDialogsOtherFailuresAreTheCallers() throws Exception {
        User.setUserToken("token");
        User.setUserId(3);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String status = exchange.getRequestURI().getPath().contains("/friends") ? statusToAnswer : "200";
            if (status.equals("0")) {
                try {
                    release.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            exchange.sendResponseHeaders(Integer.parseInt(status), -1);
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.title_server_maintenance), dialogTitle(url, "503"));
        assertEquals(app.getString(R.string.request_failed_title), dialogTitle(url, "500"));
        assertEquals(app.getString(R.string.refresh_failed), dialogTitle("http://127.0.0.1:" + closedPort, "200"));
        // A server that never answers: okhttp gives up after its 10 s read timeout
        assertEquals(app.getString(R.string.timeout_title), dialogTitle(url, "0"));
        assertEquals("token", User.getUserToken());
    }

    /** Opens the friends list against url (answering status there) and returns the title of the dialog shown. */
    private String dialogTitle(String url, String status) throws InterruptedException {
        statusToAnswer = status;
        RalvavikApp.instance.getSharedPreferences(InstapaperApiClient.ENDPOINT_PREFS, 0).edit()
                .putString(InstapaperApiClient.KEY_API_BASE_URL, url).commit();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        openFriends();
        for (long end = System.currentTimeMillis() + 20000; ShadowAlertDialog.getLatestAlertDialog() == before; Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no dialog for " + status);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
