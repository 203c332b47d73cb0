// Stand-in for AndExoPlayer, which is not served here. A player is not rebuilt: this view keeps the
// source, repeat mode and play state it is given.
package com.potyvideo.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class AndExoPlayerView extends FrameLayout {
    private String source;
    private RepeatMode repeatMode;
    private PlayerListener listener;
    private boolean playing;

    public AndExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the source and starts playing it. */
    public void setSource(String source, Map<String, String> extraHeaders) {
        this.source = source;
        playing = true;
    }

    /**
     * Never called back here, unlike AndExoPlayer, which reports completion and errors.
     */
    public void setAndExoPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    /** Seeks to the given position and plays on. */
    public void seekTo(int position) {
        playing = true;
    }

    /** Pauses. */
    public void pausePlayer() {
        playing = false;
    }

    /** Resumes. */
    public void startPlayer() {
        playing = source != null;
    }

    /** Releases the player. */
    public void releasePlayer() {
        playing = false;
        source = null;
    }

    public String getSource() {
        return source;
    }
}
