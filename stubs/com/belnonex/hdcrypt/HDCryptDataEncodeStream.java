// Stand-in for com.belnonex.hdcrypt.HDCryptDataEncodeStream of the app's crypto library (served by
// no registry), written from its callers: reading it gives the encrypted bytes of the plain
// stream it wraps.
package com.belnonex.hdcrypt;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HDCryptDataEncodeStream extends FilterInputStream {
    private final HDCryptNative.hdcrypt_key fileKey;
    private long position;

    public HDCryptDataEncodeStream(InputStream plainStream, HDCryptNative.hdcrypt_key fileKey, long contentLength) {
        super(plainStream);
        this.fileKey = fileKey;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int count = read(one, 0, 1);
        return count <= 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = in.read(buffer, offset, length);
        if (count > 0) {
            byte[] encrypted = HDCryptNative.cryptData(fileKey, position, buffer, offset, count);
            System.arraycopy(encrypted, 0, buffer, offset, count);
            position += count;
        }
        return count;
    }

    @Override
    public long skip(long count) throws IOException {
        long skipped = in.skip(count);
        position += Math.max(0, skipped);
        return skipped;
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
