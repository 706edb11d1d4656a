/*
 * Plays one video in a dialog, either by loading its URL in a WebView or by streaming it with an
 * ExoPlayer attached to a PlayerView, depending on a type passed with the URL in the arguments.
 * onCreate reads both values and creates the ExoPlayerHelper, which supplies the context, the
 * track selector and the media source. onCreateView binds the views and picks a path. The player
 * is released in onPause and rebuilt in onResume for the streamed type, while the WebView is
 * paused and resumed with the fragment and destroyed with its view. The WebView fades in once page
 * loading reaches 80 percent.
 */
package com.ralvavik.android.fragments;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.helpers.ExoPlayerHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.models.SharedLink;

public class VideoPlayerDialogFragment extends DialogFragment
{

    private static final String videoUrlKey = "videoUrlKey";
    private static final String videoTypeKey = "videoTypeKey";

    public final static String TAG = VideoPlayerDialogFragment.class.getSimpleName();

    @InjectView(R.id.wvVideo)
    public WebView wvVideo;

    @InjectView(R.id.sepvVideo)
    public PlayerView sepvVideo;

    public VideoPlayerDialogCallback callback;
    public String videoUrl;
    public SharedLink.VideoUriType videoType;
    public ExoPlayerHelper playerHelper;

    public VideoPlayerDialogFragment()
    {
    }

    public interface VideoPlayerDialogCallback
    {
    }

    /**
     * Static accessor that returns the fragment's callback field as it stands.
     */
    public static VideoPlayerDialogCallback getCallback(VideoPlayerDialogFragment fragment)
    {
        return fragment.callback;
    }

    public static VideoPlayerDialogFragment newInstance(String videoUrl, SharedLink.VideoUriType videoType)
    {
        Bundle args = new Bundle();
        args.putString(videoUrlKey, videoUrl);
        args.putSerializable(videoTypeKey, videoType);

        VideoPlayerDialogFragment fragment = new VideoPlayerDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments == null)
        {
            // Thrown when the fragment was built without newInstance, since the URL and type exist
            // only in the arguments.
            throw new NullPointerException(TAG + " only supports being constructed using newInstance");
        }
        videoUrl = arguments.getString(videoUrlKey);
        videoType = (SharedLink.VideoUriType) arguments.getSerializable(videoTypeKey);

        // initExoPlayer reads the context and track selector from this helper, so it must exist
        // before onCreateView runs.
        playerHelper = new ExoPlayerHelper(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With no parent passed, the layout parameters of the layout's root are not applied.
        View rootView = inflater.inflate(R.layout.fragment_video_player_dialog, null);
        ButterKnife.inject(this, rootView);

        // The second video type is shown in a web view, the third is streamed with ExoPlayer
        switch (videoType)
        {
            // IFRAME loads the URL in the WebView and FILE streams it, while other types set up
            // neither view.
            case IFRAME:
                initTwitter();
                break;
            case FILE:
                initExoPlayer();
                break;
        }

        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Releasing the player frees its resources, and clearing it from the view lets onResume
        // see a null player and build a new one.
        if (sepvVideo != null)
        {
            if (sepvVideo.getPlayer() != null)
            {
                SimpleExoPlayer player = (SimpleExoPlayer) sepvVideo.getPlayer();

                player.release();
                sepvVideo.setPlayer(null);
            }
        }

        if (wvVideo != null)
        {
            // Pauses the WebView's page activity while the dialog is not in the foreground.
            wvVideo.onPause();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (wvVideo != null)
        {
            wvVideo.onResume();
        }

        // The player released in onPause is built again for the streamed video type.
        if (sepvVideo != null && sepvVideo.getPlayer() == null && videoType == SharedLink.VideoUriType.FILE)
        {
            initExoPlayer();
        }
    }

    @Override
    public void onDestroyView()
    {
        // The WebView is destroyed and set to null before the superclass call, so later checks in
        // onPause and onProgressChanged skip it.
        if (wvVideo != null)
        {
            wvVideo.destroy();
            wvVideo = null;
        }

        super.onDestroyView();
    }

    /**
     * Animates only when the view is not yet visible, so repeated progress updates fade it in
     * once: alpha goes from 0 to 1 over 500 ms.
     */
    public static void showWebView(VideoPlayerDialogFragment fragment)
    {
        if (fragment.wvVideo.getVisibility() != View.VISIBLE)
        {
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(fragment.wvVideo, View.ALPHA, 0f, 1f);
            alphaAnimator.setDuration(500);
            alphaAnimator.start();

            fragment.wvVideo.setVisibility(View.VISIBLE);
        }
    }

    private void initTwitter()
    {
        if (!SafeParcelWriter.isNetworkAvailable())
        {
            // With isNetworkAvailable() false, no URL is loaded and the web view stays hidden.
            wvVideo.setVisibility(View.GONE);
            return;
        }

        // Resumes the WebView before loading, since onPause may have paused it.
        wvVideo.onResume();
        // Transparent backgrounds keep anything opaque from being drawn behind the page while it
        // loads.
        wvVideo.setBackgroundColor(UIUtils.getColor2(R.color.transparent));
        wvVideo.setDrawingCacheBackgroundColor(UIUtils.getColor2(R.color.transparent));
        wvVideo.getSettings().setJavaScriptEnabled(true);
        wvVideo.getSettings().setBuiltInZoomControls(true);
        // Allows pinch zoom without showing the on-screen zoom buttons.
        wvVideo.getSettings().setDisplayZoomControls(false);

        wvVideo.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);

                // Called repeatedly as loading progresses, for example at 80 and again at 100, and
                // showWebView animates only on the first call.
                if (newProgress >= 80)
                {
                    // wvVideo is null after onDestroyView, and the reveal is skipped then.
                    if (wvVideo != null)
                    {
                        showWebView(VideoPlayerDialogFragment.this);
                    }
                }
            }
        });

        wvVideo.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                // Returning false lets the WebView load each navigation itself instead of handing
                // it to another app.
                return false;
            }
        });

        wvVideo.loadUrl(videoUrl);
    }

    private void initExoPlayer()
    {
        ExoPlayerHelper.PlayerLoadingCompleteionListener listener = new ExoPlayerHelper.PlayerLoadingCompleteionListener()
        {
        };

        // The context and track selector come from the helper's fields, so every rebuilt player
        // uses the same selector.
        Context context = playerHelper.context;
        TrackSelector trackSelector = playerHelper.trackSelector;
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        SimpleExoPlayer exoPlayer = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        // Playback starts on its own once enough media is buffered.
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.addListener(listener);
        // The player is attached to the view before preparing, so the view shows it from the first
        // frame.
        sepvVideo.setPlayer(exoPlayer);

        // The helper builds the media source from the URL, and prepare starts loading it into the
        // new player.
        MediaSource mediaSource = playerHelper.buildMediaSource(Uri.parse(videoUrl));
        exoPlayer.prepare(mediaSource);
    }
}
