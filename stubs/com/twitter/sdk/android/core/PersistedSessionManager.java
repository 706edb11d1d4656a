// Stand-in for the Twitter kit's session manager (not served here): the active session, kept in memory.
package com.twitter.sdk.android.core;

public class PersistedSessionManager {
    volatile TwitterSession activeSession;

    public TwitterSession getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(TwitterSession session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
