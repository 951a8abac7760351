/*
 * Declares the factory contract for getting a pausing uploader for one local-to-remote transfer.
 * The caller passes in every collaborator, listener and gateway factory, so the implementation
 * holds none of them itself.
 */
package com.belnonex.hidrive.api.bll.pause_uploading.factory;

import com.belnonex.hidrive.api.bll.pause_uploading.InputStreamCreator;
import com.belnonex.hidrive.api.bll.pause_uploading.PausingUploaderListener;
import com.belnonex.hidrive.api.bll.pause_uploading.PausingUploaderType;
import com.belnonex.hidrive.core.api.bll.file.create.CreateFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.partial_upload.PartialUploadFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.put.PutFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.background.AbstractPausingUploader;

public interface PausingUploaderFactory {

  /**
   * An implementation may use only some of the arguments, so callers must still supply every
   * gateway factory. The shown implementation accepts a null remoteFileInfo.
   */
  AbstractPausingUploader create(
      String localPath,
      RemoteFileInfo remoteFileInfo,
      String remotePath,
      long overallUploadFileSizeMb,
      PausingUploaderListener pausingUploaderListener,
      InputStreamCreator inputStreamCreator,
      PausingUploaderType pausingUploaderType,
      CreateFileGatewayFactory createFileGatewayFactory,
      PartialUploadFileGatewayFactory partialUploadFileGatewayFactory,
      GetFileGatewayFactory getFileGatewayFactory,
      PutFileGatewayFactory putFileGatewayFactory);
}
