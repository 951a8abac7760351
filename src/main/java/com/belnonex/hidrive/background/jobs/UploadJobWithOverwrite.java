/*
 * Configures the shared upload job to use the OVERWRITE pausing uploader type. All arguments pass
 * through to UploadJob unchanged. The superclass reads the only added behaviour, the uploader
 * type, through getPausingUploaderType. Choosing between this class and UploadJobWithAutoname is
 * how a caller selects the uploader type for an upload.
 */
package com.belnonex.hidrive.background.jobs;

import android.content.Context;
import android.net.Uri;

import com.belnonex.hidrive.api.bll.encrypting.EncryptedDeleteGatewayFactory;
import com.belnonex.hidrive.api.bll.pause_uploading.PausingUploaderType;
import com.belnonex.hidrive.api.error_localizer.LocalizedErrorMessageFactory;
import com.belnonex.hidrive.core.api.bll.directory.create.CreateDirectoryGatewayFactory;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.create.CreateFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.partial_upload.PartialUploadFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.put.PutFileGatewayFactory;
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener;

public class UploadJobWithOverwrite extends UploadJob {

    /**
     * Unlike UploadJobWithAutoname, these parameters are already in the order UploadJob expects,
     * so they are forwarded in place.
     */
    public UploadJobWithOverwrite(Context context, String srcPath, String destDir, Uri uri,
                                  UploadJobListener listener, CreateFileGatewayFactory createFileGatewayFactory,
                                  PartialUploadFileGatewayFactory partialUploadFileGatewayFactory,
                                  CreateDirectoryGatewayFactory createDirectoryGatewayFactory,
                                  EncryptedDeleteGatewayFactory encryptedDeleteGatewayFactory,
                                  GetFileGatewayFactory getFileGatewayFactory,
                                  PutFileGatewayFactory putFileGatewayFactory,
                                  GetDirectoryGatewayFactory getDirectoryGatewayFactory,
                                  RemotePathFormatter remotePathFormatter,
                                  LocalizedErrorMessageFactory localizedErrorMessageFactory) {
        super(context, srcPath, destDir, uri, listener, createFileGatewayFactory,
                partialUploadFileGatewayFactory, createDirectoryGatewayFactory,
                encryptedDeleteGatewayFactory, getFileGatewayFactory, putFileGatewayFactory,
                getDirectoryGatewayFactory, remotePathFormatter, localizedErrorMessageFactory);
    }

    @Override
    protected PausingUploaderType getPausingUploaderType() {
        // Fixed per class, so changing the uploader type means constructing the other subclass
        // rather than setting a value.
        return PausingUploaderType.OVERWRITE;
    }
}
