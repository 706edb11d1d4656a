package com.ralvavik.android.services;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Broadcasts "StoriesLoaded" with the result type and the feed identifiers, so receivers can
 * ignore other feeds.
 */
public class StoryService$1 implements Runnable {
    public final StoryService service;
    public final String resultType;

    public StoryService$1(StoryService service, String resultType) {
        super();
        this.service = service;
        this.resultType = resultType;
    }

    @Override
    public void run() {
        Intent intent = new Intent("StoriesLoaded");
        intent.putExtra("android.intent.extra.RETURN_RESULT", this.resultType);
        intent.putExtra("type", StoryService.getType(this.service));
        intent.putExtra("userFeedType", StoryService.getUserFeedType(this.service));
        intent.putExtra("sharedLinksUrl", StoryService.getSettings(this.service).getSharedLinkUrl());
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this.service);
        // When a receiver matched, sendBroadcastSync delivers at once on this thread
        // instead of waiting for the manager's own handler.
        manager.sendBroadcastSync(intent);
    }
}
