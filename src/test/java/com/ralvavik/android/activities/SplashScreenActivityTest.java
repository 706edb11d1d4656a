package com.ralvavik.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import com.ralvavik.android.app.User;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher routes to login, home or the scroll login, and finishes. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private Intent route(Intent intent) {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutASavedTokenTheLoginScreenOpens() {
        assertEquals(LoginActivity.class.getName(), route(new Intent(Intent.ACTION_MAIN)).getComponent().getClassName());
    }

    @Test
    public void aSavedTokenOpensHome() {
        User.setUserToken("token-1");
        assertEquals(NavDrawerActivity.class.getName(), route(new Intent(Intent.ACTION_MAIN)).getComponent().getClassName());
    }

    @Test
    public void aScrollLinkOpensTheScrollLogin() {
        Uri link = Uri.parse("https://scroll.news-app.example/login?t=1");
        Intent next = route(new Intent(Intent.ACTION_VIEW, link));
        assertEquals(ScrollLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getData());
    }
}
