/*
 * Chooses between an encrypted and a plain pausing uploader for one transfer. On each create call
 * it first injects its decorator from the application context. It then asks that decorator whether
 * the remote target lies in an encrypted folder and passes the caller's arguments to the matching
 * constructor.
 */
package com.belnonex.hidrive.api.bll.pause_uploading.factory;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.bll.pause_uploading.InputStreamCreator;
import com.belnonex.hidrive.api.bll.pause_uploading.PausingUploader;
import com.belnonex.hidrive.api.bll.pause_uploading.PausingUploaderListener;
import com.belnonex.hidrive.api.bll.pause_uploading.PausingUploaderType;
import com.belnonex.hidrive.api.bll.pause_uploading.encryption.EncryptedPausingUploader;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.api.bll.file.create.CreateFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.partial_upload.PartialUploadFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.put.PutFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.background.AbstractPausingUploader;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;

import roboguice.RoboGuice;

public class PausingUploaderFactoryImpl implements PausingUploaderFactory {

  /**
   * Set only by the injection inside create, so it stays null until the first call.
   */
  @Inject private IFileInfoDecorator fileInfoDecorator;

  @Override
  public AbstractPausingUploader create(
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
      PutFileGatewayFactory putFileGatewayFactory) {
    Context context = AppContextWrapper.create().getContext();
    // Runs on every call, so the decorator is injected again each time. Without it the check below
    // would dereference a null field.
    RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    // A null remoteFileInfo never reaches the decorator and leads to the plain uploader.
    if (remoteFileInfo != null && fileInfoDecorator.isEncryptedFolder(remoteFileInfo)) {
      // This branch receives the get and put gateway factories but not pausingUploaderType.
      return new EncryptedPausingUploader(
          localPath,
          remotePath,
          overallUploadFileSizeMb,
          pausingUploaderListener,
          inputStreamCreator,
          createFileGatewayFactory,
          partialUploadFileGatewayFactory,
          getFileGatewayFactory,
          putFileGatewayFactory);
    } else {
      // This branch receives pausingUploaderType, and the get and put gateway factories are not
      // passed on.
      return new PausingUploader(
          localPath,
          remotePath,
          overallUploadFileSizeMb,
          pausingUploaderListener,
          inputStreamCreator,
          pausingUploaderType,
          createFileGatewayFactory,
          partialUploadFileGatewayFactory);
    }
  }
}
