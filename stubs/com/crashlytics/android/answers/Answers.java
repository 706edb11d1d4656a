// Stand-in for Crashlytics Answers (not served here): keeps every event it is given in memory, oldest first.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Fabric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Answers {
    public final List<AnswersEvent> events = new CopyOnWriteArrayList<>();

    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logContentView(ContentViewEvent event) {
        events.add(event);
    }

    public void logCustom(CustomEvent event) {
        events.add(event);
    }

    public void logLogin(LoginEvent event) {
        events.add(event);
    }

    public void logSearch(SearchEvent event) {
        events.add(event);
    }

    public void logShare(ShareEvent event) {
        events.add(event);
    }

    public void logSignUp(SignUpEvent event) {
        events.add(event);
    }
}
