/*
 * OkHttp reads contentType and contentLength, then calls writeTo. writeTo copies the file 2048
 * bytes at a time and posts a rounded-down percentage after each chunk.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * The body of a file upload. It writes the file in chunks and reports the percentage written to
 * its listener on the main thread.
 */
public class ProgressRequestBody extends RequestBody {
    private static final int CHUNK_SIZE = 2048;
    private final File file;
    private final ProgressListener listener;

    public interface ProgressListener {
        void setUploadProgress(int percentage);
    }

    public ProgressRequestBody(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long written = 0;
        byte[] buffer = new byte[CHUNK_SIZE];
        Handler handler = new Handler(Looper.getMainLooper());
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                written += read;
                // Multiplying before dividing keeps integer division from dropping to 0. For a
                // 5000-byte file, the first chunk gives 100*2048/5000 = 40, the second 81 and the
                // last 100.
                int percentage = (int) (100 * written / total);
                // The listener runs later on the main thread, so some updates may arrive after
                // writeTo has returned.
                handler.post(() -> listener.setUploadProgress(percentage));
            }
        }
    }
}
