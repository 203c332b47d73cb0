// Stand-in for AndExoPlayer, which is not served here. A player is not rebuilt: this view keeps the
// source, repeat mode and play state it is given, under the names the app calls.
package com.potyvideo.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

import n8.RepeatMode;
import o8.PlayerListener;

public class AndExoPlayerView extends FrameLayout {
    private String source;
    private RepeatMode repeatMode;
    private PlayerListener listener;
    private boolean playing;

    public AndExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the source and starts playing it. */
    public void y0(String source, Map<String, String> extraHeaders) {
        this.source = source;
        playing = true;
    }

    public void setAndExoPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    /** Seeks to the given position and plays on. */
    public void u0(int position) {
        playing = true;
    }

    /** Pauses. */
    public void r0() {
        playing = false;
    }

    /** Resumes. */
    public void z0() {
        playing = source != null;
    }

    /** Releases the player. */
    public void s0() {
        playing = false;
        source = null;
    }

    public String getSource() {
        return source;
    }
}
