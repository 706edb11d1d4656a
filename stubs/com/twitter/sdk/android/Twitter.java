// Stand-in for the Twitter kit (not served here): the kit registered with Fabric, holding its TwitterCore.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;

public class Twitter {
    public final TwitterCore core;

    public Twitter(TwitterAuthConfig config) {
        this.core = new TwitterCore(config);
    }

    public static Twitter getInstance() {
        return Fabric.getKit(Twitter.class);
    }

    /**
     * Throws unless Fabric.with has been given a Twitter kit.
     */
    public static void k() {
        if (!Fabric.isInitialized() || getInstance() == null) {
            throw new IllegalStateException("Must start Twitter Kit with Fabric.with() first");
        }
    }
}
