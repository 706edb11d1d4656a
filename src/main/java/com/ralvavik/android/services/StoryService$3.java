package com.ralvavik.android.services;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvavik.android.models.Nudge;

/**
 * Broadcasts the server's nudge with the same feed identifiers as the change broadcasts.
 */
public class StoryService$3 implements Runnable {
    public final StoryService service;
    public final Nudge nudge;

    public StoryService$3(StoryService service, Nudge nudge) {
        super();
        this.service = service;
        this.nudge = nudge;
    }

    @Override
    public void run() {
        Intent intent = new Intent("StoriesLoaded");
        intent.putExtra("android.intent.extra.RETURN_RESULT", "NudgeMessage");
        intent.putExtra("type", StoryService.getType(this.service));
        intent.putExtra("userFeedType", StoryService.getUserFeedType(this.service));
        intent.putExtra("sharedLinksUrl", StoryService.getSettings(this.service).getSharedLinkUrl());
        // Putting Nudge in an Intent extra requires it to be Parcelable or Serializable. Receivers
        // get it back from the extras under "nudge".
        intent.putExtra("nudge", this.nudge);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this.service);
        manager.sendBroadcastSync(intent);
    }
}
