/*
 * Creates EncryptedHttpDataSource instances for one encrypted file and supplies the key to decrypt
 * it. RoboGuice injects the dependencies in the init block during construction, so they are set
 * before createDataSource runs. Each createDataSource call looks the key up again: the parent
 * folder's directory key is found first, the plain file name is encrypted with it, and the file
 * key is then searched with the plain name, directory key and encrypted name. If either key is
 * absent, the data source gets null and reports end of input on read.
 */
package com.belnonex.hidrive.player.playback_factory.exo.datasource.factory

import android.content.Context

import com.google.android.exoplayer2.upstream.DataSource
import com.belnonex.hdcrypt.HDCryptNative.encFileName
import com.belnonex.hdcrypt.HDCryptNative.hdcrypt_key
import com.belnonex.hidrive.api.annotations.Default
import com.belnonex.hidrive.api.bll.encrypting.DefaultOrEncryptedGetFileGatewayFactory
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.base.AppContextWrapper
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.app.ContextWrapper
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr
import com.belnonex.hidrive.core.utils.FileUtils
import com.belnonex.hidrive.dal.decor.FileInfoDecorator
import com.belnonex.hidrive.player.playback_factory.exo.datasource.EncryptedHttpDataSource
import com.belnonex.hidrive.player.playback_factory.exo.datasource.EncryptedKeysProvider
import com.belnonex.hidrive.utils.EncryptionUtils

import javax.inject.Inject

import roboguice.RoboGuice

class ExoEncryptedDataSourceFactory(
    private val sourceInfo: FileInfo,
    val context: Context,
) : DataSource.Factory {
    /**
     * 4 KiB chunk size passed to the gateway factory used while finding the directory key; it is
     * separate from the data source's 3 MiB fetch size.
     */
    private val chunkSize = 4 * 1024

    @field:Default
    @Inject
    lateinit var apiClientWrapper: ApiClientWrapper

    @Inject
    lateinit var fileInfoDecorator: FileInfoDecorator

    @Inject
    lateinit var encryptionUtils: EncryptionUtils

    @Inject
    lateinit var cachedRemoteFileMgr: ICachedRemoteFileMgr

    override fun createDataSource(): DataSource {
        val fileName = sourceInfo.decodedName
        val fileKey = findFileKey(fileName)
        return EncryptedHttpDataSource(sourceInfo, fileKey, apiClientWrapper)
    }

    /**
     * Runs at construction even though it appears after createDataSource, filling the lateinit
     * fields before any of them is read.
     */
    init {
        val contextWrapper: ContextWrapper = AppContextWrapper.create()
        val injector = RoboGuice.getInjector(contextWrapper.context)
        injector.injectMembersWithoutViews(this)
    }

    private fun findFileKey(plainFileName: String): hdcrypt_key? {
        val encryptedKeysProvider = EncryptedKeysProvider(
                apiClientWrapper,
                cachedRemoteFileMgr,
                encryptionUtils,
                FileUtils.getParentDirPath(sourceInfo.fullPath)
        )
        // The directory key is looked up from the parent directory of the file's full path.
        val directoryKey = encryptedKeysProvider.findDirectoryKey(
                DefaultOrEncryptedGetFileGatewayFactory(fileInfoDecorator, chunkSize, apiClientWrapper)
        )
        if (directoryKey.isPresent) {
            val encryptedFileName = encFileName(directoryKey.get(), plainFileName)
            // blockingGet blocks the calling thread, so createDataSource waits for the key lookup
            // to finish.
            val fileKeyOptional = encryptedKeysProvider.findFileKey(
                    plainFileName,
                    directoryKey.get(),
                    encryptedFileName
            ).blockingGet()
            if (fileKeyOptional.isPresent) {
                return fileKeyOptional.get()
            }
        }
        return null
    }
}
