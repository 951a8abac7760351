/*
 * Wraps an input stream so reading can be cut off early and every byte read is counted and
 * reported to an optional listener. The constructor settles the content length first. A
 * RandomAccessUriInputStream reports its own length, while any other stream, or one whose length
 * is negative or cannot be read, is read fully into memory and replaced by a byte-array stream.
 * Reads, skip and reset then go to whichever stream is current, but only reads add to the running
 * total.
 */
package com.belnonex.hidrive.core.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class InterruptableCountedInputStreamWrapper extends InputStream {
    private boolean interrupted;
    private long precalculatedContentLength = 0;

    public interface OnReadListener {
        void onRead(long totalReadBytes);
    }

    private long totalReadBytesCount = 0;
    private OnReadListener onReadListener;
    private InputStream inputStream;

    public InterruptableCountedInputStreamWrapper(InputStream inputStream) {
        this(inputStream, null);
    }

    public InterruptableCountedInputStreamWrapper(InputStream inputStream, OnReadListener onReadListener) {
        this.inputStream = inputStream;
        this.onReadListener = onReadListener;
        checkAndPrepareData();
    }

    /**
     * Adds one successful read to the running total and passes the listener the new total, not the
     * increment; reads of 100 then 50 bytes report 100, then 150.
     */
    private void countReadedData(int result) {
        totalReadBytesCount += result;
        if (onReadListener != null) {
            onReadListener.onRead(totalReadBytesCount);
        }
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    @Override
    public int read() throws IOException {
        // Once interrupted, every read reports end of stream without touching the wrapped stream.
        if (interrupted) {
            return -1;
        }
        int readResult = inputStream.read();
        if (readResult != -1) {
            countReadedData(1);
        }
        return readResult;
    }

    @Override
    public int read(byte[] buff, int offset, int len) throws IOException {
        if (interrupted) {
            return -1;
        }
        int readResult = inputStream.read(buff, offset, len);
        // Only positive counts are added, so end of stream (-1) and zero-length reads leave the
        // total unchanged.
        if (readResult > 0) {
            countReadedData(readResult);
        }
        return readResult;
    }

    @Override
    public int read(byte[] buff) throws IOException {
        if (interrupted) {
            return -1;
        }
        int readResult = inputStream.read(buff);
        if (readResult > 0) {
            countReadedData(readResult);
        }
        return readResult;
    }

    public long getPrecalculatedContentLength() {
        return precalculatedContentLength;
    }

    private void checkAndPrepareData() {
        if (inputStream instanceof RandomAccessUriInputStream) {
            try {
                precalculatedContentLength = ((RandomAccessUriInputStream) inputStream).getLength();
                if (precalculatedContentLength < 0) {
                    cacheStream();
                }
            } catch (IOException e) {
                e.printStackTrace();
                //If we can't do it in simple way - just caching stream
                cacheStream();
            }
        } else {
            cacheStream();
        }
    }

    /**
     * Loading stream into array for bypassing all problems with reset() and unknown length
     */
    private void cacheStream() {
        try {
            // The whole stream is consumed during construction, so its size sets the memory used;
            // the in-memory copy supports reset and has a known length.
            byte[] streamToByteArray = StreamUtils.streamToByteArray(inputStream);
            precalculatedContentLength = streamToByteArray.length;
            inputStream = new ByteArrayInputStream(streamToByteArray);
        } catch (IOException e) {
            // If copying fails, the wrapper is marked interrupted, so every later read returns -1.
            e.printStackTrace();
            // If can't create cached copy - interrupt reading
            setInterrupted(true);
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        inputStream.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        return inputStream.skip(n);
    }

    @Override
    public void close() throws IOException {
        super.close();
        inputStream.close();
    }
}
