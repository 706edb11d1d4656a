package com.ralvavik.android.helpers;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;

/**
 * Supplies what a video player needs: the context, a track selector and media sources for video
 * URLs. The player itself is built by its user.
 */
public class ExoPlayerHelper {
    public Context context;
    public TrackSelector trackSelector;

    /**
     * Player listener that logs when the video has loaded enough to play.
     */
    public interface PlayerLoadingCompleteionListener extends Player.Listener {
        @Override
        default void onPlaybackStateChanged(int state) {
            if (state == Player.STATE_READY) {
                Logger.getInstance().log2(LogLevel.INFO, "Video loaded and ready to play");
            }
        }
    }

    public ExoPlayerHelper(Context context) {
        this.context = context;
        this.trackSelector = new DefaultTrackSelector(context);
    }

    /**
     * A progressive (plain file) source for the URI, read over HTTP(S) or from local storage.
     */
    public MediaSource buildMediaSource(Uri uri) {
        return new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context)).createMediaSource(MediaItem.fromUri(uri));
    }
}
