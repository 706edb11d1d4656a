package com.ralvavik.android.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import backend.BackendServer;
import com.google.gson.Gson;
import com.ralvavik.android.Backend;
import com.ralvavik.android.activities.MainActivity;
import com.ralvavik.android.activities.StoryWebViewActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.fragments.SharedLinksFragment;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.services.StoryService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Work that callers hand to Async runs off the main thread, and what it posts back reaches the screen. */
@RunWith(RobolectricTestRunner.class)
public class AsyncTest {
    private BackendServer backend;


    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    /** A story tapped before its details arrived opens at once; its title comes from GET /stories/{id}. */
    @Test
    public void aStoryOpenedWithoutItsDetailsGetsItsTitleFromTheBackgroundFetch() throws Exception {
        backend = Backend.start("{\"users\":[{\"userid\":4,\"account\":{\"userid\":4}}],"
                + "\"stories\":[{\"storyUrlId\":11,\"title\":\"Rivers rise\",\"url\":\"https://news.example/rivers\"}]}");
        User.setUserToken(backend.issueToken(4));
        User.setUserId(4);
        SharedLink link = new Gson().fromJson("{\"storyUrlId\":11,\"url\":\"https://news.example/rivers\",\"externalStatuses\":[],\"friendOrSecondDegreeCount\":0}", SharedLink.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StoryWebViewActivity.class).putExtra("sharedLink", link);
        StoryWebViewActivity story = Robolectric.buildActivity(StoryWebViewActivity.class, open).setup().get();
        Backend.await(() -> "Rivers rise".equals(String.valueOf(story.getTitle())));
        assertEquals("Rivers rise", story.sharedLink.getStory().getTitle());
    }

    /** Recently read asks the server at most once an hour; meanwhile it is read back from its cache in the background. */
    @Test
    public void recentlyReadIsFetchedOnceAnHourAndShownFromItsCacheMeanwhile() throws Exception {
        backend = Backend.start("{\"users\":[{\"userid\":4,\"account\":{\"userid\":4},\"read\":[11]}],"
                + "\"stories\":[{\"storyUrlId\":11,\"title\":\"Rivers rise\",\"url\":\"https://news.example/rivers\"}]}");
        User.setUserToken(backend.issueToken(4));
        User.setUserId(4);
        Application app = RuntimeEnvironment.getApplication();
        SharedLinksFragment list = recentlyRead();
        Intent load = shadowOf(app).getNextStartedService();
        assertEquals(StoryService.class.getName(), load.getComponent().getClassName());
        Robolectric.buildIntentService(StoryService.class, load).create().handleIntent();
        Backend.await(() -> list.adapter.getCount() == 1);

        SharedLinksFragment again = recentlyRead();
        Backend.await(() -> again.adapter.getCount() == 1);
        assertNull(shadowOf(app).getNextStartedService());

        PreferencesManager.getInstance().setPrefLong("LastRefreshed" + Utils.FeedType.RECENTLY_READ.name(), System.currentTimeMillis() - 61 * 60 * 1000);
        recentlyRead();
        assertEquals(StoryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private static SharedLinksFragment recentlyRead() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("screenToDisplay", MainActivity.ScreenType.RECENTLY_READ);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SharedLinksFragment) return (SharedLinksFragment) fragment;
        }
        throw new AssertionError("no list");
    }
}
