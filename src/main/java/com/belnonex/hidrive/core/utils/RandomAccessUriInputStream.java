package com.belnonex.hidrive.core.utils;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Every read reopens the URI through the content resolver. The only state kept between calls is
 * skipPosition, the offset of the next byte to read.
 */
public class RandomAccessUriInputStream extends InputStream {
    private final Context context;
    private final Uri fileUri;
    private long skipPosition = 0;

    public RandomAccessUriInputStream(Context context, Uri aFileUri) {
        this.context = context;
        this.fileUri = aFileUri;
    }

    @Override
    public int read() throws IOException {
        try (InputStream stream = context.getContentResolver().openInputStream(fileUri)) {
            smartSkip(stream, skipPosition);
            int value = stream.read();
            if (value != -1) {
                skipPosition++;
            }
            return value;
        }
    }

    @Override
    public long skip(long n) throws IOException {
        skipPosition = skipPosition + n;
        return n;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        // An I/O error, including failing to open the URI, is thrown, as in read().
        try (InputStream stream = context.getContentResolver().openInputStream(fileUri)) {
            // Seeks by skipping from the start of a freshly opened stream. For example,
            // skipPosition 4096 discards 4096 bytes before the read.
            smartSkip(stream, skipPosition);
            int read = stream.read(buffer, byteOffset, byteCount);
            if (read > 0) {
                skipPosition += read;
            }
            return read;
        }
    }

    /**
     * Skip bytes recursively until skip number of bytes is skipped
     */
    private void smartSkip(InputStream stream, long toSkip) throws IOException {
        // InputStream.skip may skip fewer bytes than asked. The remainder is retried after a 10 ms
        // pause until all bytes are skipped.
        long skipped = stream.skip(toSkip);
        if (skipped <= 0) {
            // Nothing skipped: stop at end of stream, otherwise consume one byte to make progress
            if (toSkip <= 0 || stream.read() == -1) {
                return;
            }
            skipped = 1;
        }
        if (skipped < toSkip) {
            try {
                // Wait briefly before retrying the remaining skip
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            smartSkip(stream, toSkip - skipped);
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        // Rewinds to offset 0, so the next read skips from the start again.
        skipPosition = 0;
    }

    /**
     * Returns the size of the underlying file, or -1 if it is not a file stream
     */
    public long getLength() throws IOException {
        // The size is only known when the resolver returns a FileInputStream.
        try (InputStream stream = context.getContentResolver().openInputStream(fileUri)) {
            if (stream instanceof FileInputStream) {
                return ((FileInputStream) stream).getChannel().size();
            }
            return -1;
        }
    }
}
