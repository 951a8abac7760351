/*
 * Copies streams in 1024-byte chunks, either into a byte array or into another stream, reading
 * until read returns -1.
 */
package com.belnonex.hidrive.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    private StreamUtils(){}

    /**
     * Leaves the input open; the caller still owns it and must close it.
     */
    public static byte[] streamToByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = input.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }
        byte[] outputByteArray = result.toByteArray();
        result.close();
        return outputByteArray;
    }

    public static void stream2stream(InputStream input, OutputStream output) throws IOException {
        stream2stream(input, output, false);
    }


    public static void stream2stream(InputStream input, OutputStream output, boolean flush) throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        while ((length = input.read(buffer)) != -1) {
            output.write(buffer, 0, length);
        }
        // Closing, not flushing, is what the flag triggers; with false the caller keeps both
        // streams open.
        if(flush) {
            input.close();
            output.close();
        }
    }
}
