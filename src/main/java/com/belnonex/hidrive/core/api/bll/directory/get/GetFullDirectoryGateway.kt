/*
 * Fetches a whole directory listing by calling a paged directory gateway over and over and merging
 * every page into one RemoteFileInfo. Each page comes from a gateway built by
 * GetDirectoryGatewayFactory and runs on the IO scheduler. The offset advances by the limit after
 * each full page, and the children gathered so far are passed into the next call. Failures from
 * any page become an error DomainGatewayResult rather than a failed stream.
 */
package com.belnonex.hidrive.core.api.bll.directory.get

import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class GetFullDirectoryGateway(
    private val offset: Int,
    private val limit: Int,
    private val getDirectoryGatewayFactory: GetDirectoryGatewayFactory
) : Gateway<RemoteFileInfo> {

    /**
     * Starts at offset 0 and asks for pages of 5000 entries.
     */
    constructor(getDirectoryGatewayFactory: GetDirectoryGatewayFactory) :
            this(DEFAULT_OFFSET, DEFAULT_LIMIT, getDirectoryGatewayFactory)

    override fun execute(): Observable<DomainGatewayResult<RemoteFileInfo>> =
        getDirInfo(offset, limit, emptyList())
            .map { DomainGatewayResult(it) }
            .onErrorReturn { DomainGatewayResult<RemoteFileInfo>(it) }

    // Loads the directory page by page until a page comes back smaller than the limit,
    // then returns the last page's directory holding all collected children.
    private fun getDirInfo(
        offset: Int,
        limit: Int,
        dirContent: List<FileInfo>
    ): Observable<RemoteFileInfo> =
        getDirInfo(offset, limit).flatMap { result ->
            when {
                // A null result means the page failed; its error is emitted, and execute's
                // onErrorReturn wraps it.
                result.result != null -> {
                    val dir = result.result
                    val childs = dir.childs

                    when {
                        // Example with limit 5000: pages of 5000, 5000 and 1200 children end on
                        // the third page with 11200 children. An exact multiple needs one extra
                        // empty page to stop.
                        childs.size < limit -> {
                            dir.setChilds(dirContent + childs)
                            Observable.just(dir)
                        }
                        else -> getDirInfo(offset + limit, limit, dirContent + childs)
                    }
                }
                else -> Observable.error<RemoteFileInfo>(result.getError())
            }
        }

    /**
     * The factory takes limit before offset, the reverse of this method's parameters.
     */
    private fun getDirInfo(offset: Int, limit: Int) =
        getDirectoryGatewayFactory.create(limit, offset).execute()
            .subscribeOn(Schedulers.io())

    companion object {
        private const val DEFAULT_LIMIT = 5000
        private const val DEFAULT_OFFSET = 0
    }

    interface GetDirectoryGatewayFactory {
        fun create(limit: Int, offset: Int): Gateway<RemoteFileInfo>
    }
}
