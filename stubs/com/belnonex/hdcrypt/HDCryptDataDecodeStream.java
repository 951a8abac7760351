// Stand-in for com.belnonex.hdcrypt.HDCryptDataDecodeStream of the app's crypto library (served by
// no registry), written from its callers: encrypted bytes written to it reach the wrapped stream
// decrypted; a download can resume at a plain offset.
package com.belnonex.hdcrypt;

import java.io.IOException;
import java.io.OutputStream;

public class HDCryptDataDecodeStream extends OutputStream {
    private final OutputStream plainStream;
    private final HDCryptNative.hdcrypt_key fileKey;
    private final long cryptLength;
    private boolean autoCloseDestStream;
    private long offset;
    private long written;

    public HDCryptDataDecodeStream(OutputStream plainStream, HDCryptNative.hdcrypt_key fileKey, long cryptLength) {
        this.plainStream = plainStream;
        this.fileKey = fileKey;
        this.cryptLength = cryptLength;
    }

    public void setAutoCloseDestStream(boolean autoCloseDestStream) {
        this.autoCloseDestStream = autoCloseDestStream;
    }

    /** The plain position of the first byte that will be written, when a download resumes. */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    /** The plain bytes of the file that are done: the resume offset plus those written since. */
    public long getTotalWrittenData() {
        return offset + written;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] data, int off, int length) throws IOException {
        if (length <= 0) {
            return;
        }
        long position = offset + written;
        if (position + length > HDCryptNative.convertCryptToPlainSize(cryptLength)) {
            throw new IOException("More data than the encrypted file holds");
        }
        plainStream.write(HDCryptNative.cryptData(fileKey, position, data, off, length));
        written += length;
    }

    @Override
    public void flush() throws IOException {
        plainStream.flush();
    }

    @Override
    public void close() throws IOException {
        flush();
        if (autoCloseDestStream) {
            plainStream.close();
        }
    }
}
