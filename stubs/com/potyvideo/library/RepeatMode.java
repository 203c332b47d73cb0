// Stand-in for AndExoPlayer's repeat modes, which are not served here.
package com.potyvideo.library;

public enum RepeatMode {
    REPEAT_OFF, REPEAT_ONE
}
