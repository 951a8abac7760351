/*
 * Deletes one remote directory or file and reports the outcome as a DomainGatewayResult.
 * createRequest picks the service from isDirectory and builds it on the Retrofit client from
 * apiClientWrapper. execute then emits a result wrapping source on success, or one wrapping the
 * error on failure.
 */
package com.belnonex.hidrive.api.bll.filesystem.delete

import com.belnonex.hidrive.api.bll.directory.DirectoryService
import com.belnonex.hidrive.api.bll.file.FileService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.SingleSource

import retrofit2.Retrofit

open class DeleteGateway<Entity>(val source: Entity,
                                 private val isDirectory: Boolean,
                                 private val path: String,
                                 private val apiClientWrapper: ApiClientWrapper) :
        Gateway<Entity> {

    override fun execute(): Observable<DomainGatewayResult<Entity>> {
        // onErrorReturn comes after andThen, so a failed delete emits one error result instead of
        // ending the Observable with an error. The success result is built only after the delete
        // request completes.
        return createRequest()
                .andThen(SingleSource { resultSingle -> resultSingle.onSuccess(DomainGatewayResult(source)) })
                .onErrorReturn { error -> DomainGatewayResult(error) }
                .toObservable()
    }

    private fun createRequest(): Completable {
        val client = apiClientWrapper.client
        return if (isDirectory) createDeleteDirectoryRequest(client) else createDeleteFileRequest(client)
    }

    private fun createDeleteDirectoryRequest(retrofit: Retrofit): Completable {
        return retrofit.create(DirectoryService::class.java)
                .deleteDirectory(path, true)
    }

    private fun createDeleteFileRequest(retrofit: Retrofit): Completable {
        return retrofit.create(FileService::class.java)
                .deleteFile(path)
    }
}
