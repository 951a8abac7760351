/*
 * Builds and runs a rename request for one remote file or directory, and turns the server reply
 * into a domain result. On each execute call it takes the Retrofit client from apiClientWrapper
 * and picks the directory or file service by isDirectory. The response is mapped through
 * responseTransformer, and any error becomes a DomainGatewayResult carrying that error instead of
 * reaching subscribers. onExists is read only while the request is built, so set it before calling
 * execute.
 */
package com.belnonex.hidrive.api.bll.filesystem.rename

import com.belnonex.hidrive.api.bll.OnExist
import com.belnonex.hidrive.api.bll.directory.DirectoryService
import com.belnonex.hidrive.api.bll.file.FileService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

import retrofit2.Retrofit

open class RenameGateway<Entity>(private val isDirectory: Boolean,
                            val path: String,
                            val newName: String,
                            private val apiClientWrapper: ApiClientWrapper,
                            private val responseTransformer: ResponseTransformer<RemoteFileInfoResponse, Entity>) : Gateway<Entity> {

    /**
     * When null, the two-argument service call is used and no conflict behavior is sent with the
     * rename.
     */
    var onExists: OnExist? = null

    override fun execute(): Observable<DomainGatewayResult<Entity>> =
        createRequest()
            .map { DomainGatewayResult<Entity>(responseTransformer.transform(it)) }
            .onErrorReturn { DomainGatewayResult(it) }

    private fun createRequest(): Observable<RemoteFileInfoResponse> {
        val apiClient = apiClientWrapper.client
        return if (isDirectory) apiClient.createRenameDirectoryRequest()
        else apiClient.createRenameFileRequest()
    }

    private fun Retrofit.createRenameFileRequest(): Observable<RemoteFileInfoResponse> {
        val fileService = this.create(FileService::class.java)
        // Both branches pass the same path and newName; they differ only in whether the behavior
        // argument is sent.
        return onExists?.let {
            fileService.renameFile(path, newName, it.behavior)
        } ?: fileService.renameFile(path, newName)
    }

    private fun Retrofit.createRenameDirectoryRequest(): Observable<RemoteFileInfoResponse> {
        val directoryService = this.create(DirectoryService::class.java)
        return onExists?.let {
            directoryService.renameDirectory(path, newName, it.behavior)
        } ?: directoryService.renameDirectory(path, newName)
    }
}
