// Stand-in for AndExoPlayer's listener, which is not served here, under the names the app calls.
package o8;

public interface PlayerListener {
    void a();

    void b();

    void c();

    void d();

    void e(String error);
}
