/*
 * Downloads an encrypted file key into memory and decrypts it with the parent folder key and a
 * password through HDCryptNative. getFileKey blocks on the first result of the get-file gateway,
 * whose listener sends the downloaded bytes to a ByteArrayOutputStream. It then wraps those bytes
 * and their length in an hdcrypt_key_file and decodes it. Every failure path ends in an
 * IOException.
 */
package com.belnonex.hidrive.api.bll.encrypting.file_key;

import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactoryImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileKeyLoader {

    private ApiClientWrapper apiClientWrapper;

    public FileKeyLoader(ApiClientWrapper apiClientWrapper) {
        this.apiClientWrapper = apiClientWrapper;
    }

    public HDCryptNative.hdcrypt_key getFileKey(HDCryptNative.hdcrypt_key folderKey, String filePath, String filePass) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DomainGatewayResult<?> result = (DomainGatewayResult<?>) new GetFileGatewayFactoryImpl(apiClientWrapper).create(filePath, new StreamReadingGateway.Listener() {
            @Override
            public void onDownloadProgress(long written, long total) {

            }

            @Override
            public OutputStream onPrepareOutputStream() {
                return baos;
            }
        }).execute().blockingFirst();
        // A gateway error and an empty download both fail here, so decoding never runs on zero
        // bytes.
        if (result.getError() != null || baos.size() == 0) {
            throw new IOException("Can not load file key");
        }
        HDCryptNative.hdcrypt_key_file fileKeyFile = new HDCryptNative.hdcrypt_key_file(baos.size(), baos.toByteArray());
        HDCryptNative.hdcrypt_key fileKey = null;
        // A decode exception is only printed and leaves fileKey null, and a null return from
        // decKeyFromFile does the same. Both end in the "Can not decode file key" IOException
        // below.
        try {
            fileKey = HDCryptNative.decKeyFromFile(folderKey, fileKeyFile, filePass);
        } catch (HDCryptNative.HDCryptException e) {
            e.printStackTrace();
        }
        if (fileKey == null) {
            throw new IOException("Can not decode file key");
        }
        return fileKey;
    }
}
