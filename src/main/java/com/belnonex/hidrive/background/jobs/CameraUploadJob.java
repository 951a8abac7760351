/*
 * Uploads one camera document to a remote folder through the generic upload pipeline, adding a
 * network check before each file. The constructor hands the document's URI and all gateway
 * factories to the superclass, then keeps the document, the network utility and the conflict mode
 * for later use. Before each file the superclass asks this class to proceed; the job fails with a
 * connection message if the network is unsuitable, otherwise it uploads. The conflict mode set by
 * the caller is returned to the superclass whenever it asks.
 */
package com.belnonex.hidrive.background.jobs;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedDeleteGatewayFactory;
import com.belnonex.hidrive.api.bll.pause_uploading.PausingUploaderType;
import com.belnonex.hidrive.api.connection.gateway.exceptions.UnexpectedErrorException;
import com.belnonex.hidrive.api.error_localizer.LocalizedErrorMessageFactory;
import com.belnonex.hidrive.base.HiDriveApp;
import com.belnonex.hidrive.cameraupload.base.document_file.DocumentFileContract;
import com.belnonex.hidrive.cameraupload.util.CameraUploadUtils;
import com.belnonex.hidrive.core.api.bll.directory.create.CreateDirectoryGatewayFactory;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.create.CreateFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.partial_upload.PartialUploadFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.put.PutFileGatewayFactory;
import com.belnonex.hidrive.core.background.jobs.interfaces.BackgroundJobActivityListener;
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener;

/**
 * Also exposes its document so callers can read it without knowing which camera job type they
 * hold.
 */
public class CameraUploadJob extends UploadJob implements CameraAutoUploadJob {

    private final DocumentFileContract documentFile;
    private final CameraUploadUtils cameraUploadUtils;
    /**
     * Fixed per instance; a wrapper that needs another conflict mode builds a new job rather than
     * changing this one.
     */
    private final PausingUploaderType pausingUploaderType;

    public CameraUploadJob(Context context,
                           String filePath,
                           String remoteDirPath,
                           String fileName,
                           DocumentFileContract documentFile,
                           UploadJobListener listener,
                           PausingUploaderType pausingUploaderType,
                           CreateFileGatewayFactory creteFileGatewayFactory,
                           PartialUploadFileGatewayFactory partialUploadFileGatewayFactory,
                           CreateDirectoryGatewayFactory createDirectoryGatewayFactory,
                           EncryptedDeleteGatewayFactory encryptedDeleteGatewayFactory,
                           GetFileGatewayFactory getFileGatewayFactory,
                           PutFileGatewayFactory putFileGatewayFactory,
                           GetDirectoryGatewayFactory getDirectoryGatewayFactory,
                           RemotePathFormatter remotePathFormatter,
                           LocalizedErrorMessageFactory localizedErrorMessageFactory,
                           CameraUploadUtils cameraUploadUtils) {

        // The upload source is the document's URI, so the document must not be null and must
        // already have a URI here.
        super(  context,
                filePath,
                remoteDirPath,
                fileName,
                documentFile.getUri(),
                listener,
                creteFileGatewayFactory,
                partialUploadFileGatewayFactory,
                createDirectoryGatewayFactory,
                encryptedDeleteGatewayFactory,
                getFileGatewayFactory,
                putFileGatewayFactory,
                getDirectoryGatewayFactory,
                remotePathFormatter,
                localizedErrorMessageFactory);

        this.cameraUploadUtils = cameraUploadUtils;
        this.documentFile = documentFile;
        this.pausingUploaderType = pausingUploaderType;
    }

    @Override
    protected void proceedNextFile() {
        // Checked each time the next file is taken, so a network change between files stops the
        // job before any further bytes are sent.
        if (!cameraUploadUtils.isAppropriateNetworkAccessible()) {
            // The message comes from the application context, not the constructor's context, so it
            // works even if that context is no longer active.
            onFail(new UnexpectedErrorException(HiDriveApp.getContext().getString(R.string.connection_problem)));
            // Returning here keeps the upload from starting after the failure is reported.
            return;
        }

        uploadNextFileFromProcessList();
    }

    @Override
    protected PausingUploaderType getPausingUploaderType() {
        return pausingUploaderType;
    }

    /**
     * The result is the remote directory path followed directly by the file name, with nothing
     * inserted between them.
     */
    @Override
    public String getFullRemoteFilePath(){
        return getRemoteFilePath()+getFileName();
    }

    /**
     * Only delegates; the superclass keeps the listener and uses it for progress, success and
     * failure events.
     */
    @Override
    public void setActivityListener(BackgroundJobActivityListener activityListener) {
        super.setActivityListener(activityListener);
    }

    @Override
    public DocumentFileContract getDocumentFile() {
        return documentFile;
    }
}
