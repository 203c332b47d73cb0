// Stand-in for AndExoPlayer's listener, which is not served here. Only the callbacks whose use
// shows what they mean are named for it.
package com.potyvideo.library;

public interface PlayerListener {
    void a();

    void b();

    void onCompleted();

    void d();

    void onError(String error);
}
