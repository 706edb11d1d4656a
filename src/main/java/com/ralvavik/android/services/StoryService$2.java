package com.ralvavik.android.services;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;

/**
 * Failure broadcast posted when no container came back.
 */
public class StoryService$2 implements Runnable {
    public final StoryService service;

    public StoryService$2(StoryService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        Logger.getInstance().log2(LogLevel.ERROR, "Loading feed timeout.");
        Intent intent = new Intent("StoriesLoaded");
        // Carries result "0" and no feed identifiers, so receivers cannot tell which feed failed.
        intent.putExtra("android.intent.extra.RETURN_RESULT", String.valueOf(0));
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this.service);
        manager.sendBroadcastSync(intent);
    }
}
