/*
 * Replaces an overflow file in a remote folder: when flagged, the old file is deleted and the new
 * bytes are uploaded under the new name. The delete runs on the IO scheduler, and its result is
 * handled on the main thread, where a failure is only logged. The upload blocks the calling
 * thread, and its error becomes an IOException for the caller. The upload does not wait for the
 * delete to finish.
 */
package com.belnonex.hidrive.api.bll.encrypting.handler

import android.util.Log

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.core.api.bll.file.put.PutFileGatewayFactory
import com.belnonex.hidrive.core.api.bll.filesystem.delete.DeleteGatewayFactoryImpl
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException

class OverflowFilesHandler(val apiClientWrapper: ApiClientWrapper,
                           val putFileGatewayFactory: PutFileGatewayFactory) {

    // The old overflow file is deleted in the background; the new one is uploaded synchronously.
    @Throws(IOException::class)
    fun handleOverflowFiles(newFolderPath: String, oldOverflowFileExists: Boolean, oldOverflowFileName: String,
                            newOverflowFileExists: Boolean, newOverflowFileName: String, newOverflowFileData: ByteArray) {
        if (oldOverflowFileExists) {
            // Both files live in the same folder; for example, "/a/b" + "/" + "old.bin" gives
            // "/a/b/old.bin".
            var oldOverflowFileInfo = RemoteFileInfo(newFolderPath + File.separator + oldOverflowFileName)
            val oldOverflowDeleteGateway = DeleteGatewayFactoryImpl(apiClientWrapper).create(oldOverflowFileInfo)
            // The returned subscription is not kept, so this call returns before the delete
            // completes.
            oldOverflowDeleteGateway.execute()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { result: DomainGatewayResult<RemoteFileInfo> ->
                        if (result.error != null) Log.d(OverflowFilesHandler::class.java.simpleName, "Can not delete old overflow file")
                    }
        }

        if (newOverflowFileExists) {
            // blockingFirst waits until the put gateway emits its first result and returns that
            // result.
            val result = putFileGatewayFactory.create(newFolderPath, newOverflowFileName, newOverflowFileData)
                    .execute()
                    .blockingFirst()
            // The error is rethrown as an IOException without the original cause, so only the
            // message reaches the caller.
            if (result.error != null) throw IOException("Can not upload overflow file")
        }
    }
}
