package com.belnonex.hidrive.api.bll.file.create

import com.belnonex.hidrive.api.bll.file.FileService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

/**
 * Gateway implementation which can create a file
 * @param path the path of the file
 * @param name the fileName
 * @param modificationTime the last modified time of the file
 * @param modificationTimeUnit the unit (seconds or minutes etc) of the time
 * @param onExist behavior defining what should the server do if the file already exists
 * @constructor constructs the gateway for creating a new file
 * @param apiClientWrapper base IO component
 * @param responseTransformer response transformer of response
 */
internal class CreateFileGateway<Entity>(
    private val path: String,
    private val name: String,
    private val modificationTime: Long,
    private val modificationTimeUnit: TimeUnit,
    private val onExist: OnExistBehavior,
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<CreateFileResponse, Entity>) : Gateway<Entity> {

    companion object {
        /**
         * This is the request key that carries the modification time.
         */
        private const val MTIME_REQUEST_FIELD = "mtime"
    }

    /**
     * Whether the file shall be renamed automatically or overwritten
     */
    enum class OnExistBehavior {
        AutoName,
        Overwrite
    }

    /**
     * Exceptions thrown by the transformer inside map also end up as an error result.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> =
        createRequest()
            .map { DomainGatewayResult(responseTransformer.transform(it)) }
            .onErrorReturn { DomainGatewayResult(it) }

    private fun createRequest(): Observable<CreateFileResponse> {

        val fileService = apiClientWrapper.client.create(FileService::class.java)

        // This when is exhaustive over OnExistBehavior, so a new constant needs its own branch
        // here.
        return when (onExist) {
            OnExistBehavior.AutoName -> fileService.createWithAutoname(
                path = path,
                name = name,
                queryMap = createModificaitonParameters())
            OnExistBehavior.Overwrite -> fileService.createWithOverwrite(
                path = path,
                name = name,
                queryMap = createModificaitonParameters())
        }
    }

    private fun createModificaitonParameters() =
        mutableMapOf<String, String>().apply {
            // A zero time leaves the mtime field out of the request entirely.
            if (modificationTime != 0L) {
                // The time is sent in whole seconds and truncated. For example, 90_500
                // milliseconds becomes "90".
                put(MTIME_REQUEST_FIELD, modificationTimeUnit.toSeconds(modificationTime).toString())
            }
        }

}
