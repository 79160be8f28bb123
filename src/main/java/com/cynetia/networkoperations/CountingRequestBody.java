/*
 * Wraps an OkHttp request body so that uploading it reports progress. Content type and length come
 * from the wrapped body. Writing pushes its bytes through a counting sink that calls the listener
 * after each chunk with the running total and the length.
 */
package com.cynetia.networkoperations;

import androidx.annotation.NonNull;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request body that reports upload progress while delegating the actual content.
 */
public class CountingRequestBody extends RequestBody {

    private final RequestBody delegate;
    private final RequestProgressListener listener;

    /**
     * <p>Receives upload progress updates.</p>
     */
    public interface RequestProgressListener {
        /**
         * bytesWritten is cumulative, and contentLength is -1 when the length is unknown.
         */
        void onProgressUpdate(long bytesWritten, long contentLength);
    }

    public CountingRequestBody(final RequestBody delegate, final RequestProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    /**
     * @return the delegate's content length, or -1 if it cannot be determined
     */
    @Override
    public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // -1 is OkHttp's value for an unknown length.
        return -1;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(@NonNull final BufferedSink sink) throws IOException {
        // A new CountingSink is made on each call, so the count restarts at zero if the body is
        // written again.
        final BufferedSink bufferedSink =
                Okio.buffer(new CountingSink(sink));
        delegate.writeTo(bufferedSink);
        // The buffered wrapper holds bytes until flushed; without this the end of the body and its
        // last progress update would never reach the real sink.
        bufferedSink.flush();
    }

    /**
     * Sink that counts written bytes and notifies the listener after each write.
     */
    final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        CountingSink(final Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(@NonNull final Buffer source, final long byteCount) throws IOException {
            super.write(source, byteCount);
            // Example: a 10000-byte body written in chunks of 8192 and 1808 gives the listener
            // (8192, 10000) and then (10000, 10000).
            this.bytesWritten += byteCount;
            listener.onProgressUpdate(bytesWritten, contentLength());
        }
    }
}
