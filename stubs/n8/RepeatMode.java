// Stand-in for AndExoPlayer's repeat modes, which are not served here.
package n8;

public enum RepeatMode {
    REPEAT_OFF, REPEAT_ONE
}
