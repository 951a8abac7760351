/*
 * Copies every write, flush and close to all currently connected output streams, in the order they
 * were connected.
 */
package com.belnonex.hidrive.core.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class MultiOutputStream extends OutputStream {
    /**
     * Reused buffer that lets write(int) go through the array write path without allocating.
     */
    private byte[] oneByteBuff = new byte[1];
    private ArrayList<OutputStream> destStreams = new ArrayList<>();

    public void connectOutput(OutputStream out) {
        destStreams.add(out);
    }

    public void disconnectOutput(OutputStream out) {
        destStreams.remove(out);
    }

    @Override
    public void write(int oneByte) throws IOException {
        // The cast keeps only the low eight bits, as OutputStream.write(int) specifies.
        oneByteBuff[0] = (byte) (oneByte);
        write(oneByteBuff, 0, 1);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        // An exception from one destination ends the loop, so streams later in the list do not
        // receive that chunk.
        for (OutputStream os : destStreams) {
            os.write(buffer, offset, count);
        }
    }

    @Override
    public void flush() throws IOException {
        for (OutputStream os : destStreams) {
            os.flush();
        }
    }

    @Override
    public void close() throws IOException {
        for (OutputStream os : destStreams) {
            os.close();
        }
    }
}
