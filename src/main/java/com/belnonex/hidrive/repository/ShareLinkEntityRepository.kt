/*
 * Declares Rx-based storage for share links: reads, lookup by share id, deletes, and bulk writes
 * tied to the owning file row.
 */
package com.belnonex.hidrive.repository

import com.belnonex.hidrive.core.api.dal.ShareLinkEntity
import com.belnonex.hidrive.core.optional.Optional

import io.reactivex.Completable
import io.reactivex.Single

interface ShareLinkEntityRepository {
    fun getEntities(): Single<List<ShareLinkEntity>>

    fun getEntities(parentRemoteFileInfoId: Long): Single<List<ShareLinkEntity>>

    /**
     * The Optional lets a lookup with no match complete normally instead of emitting null, which
     * an RxJava 2 Single cannot emit.
     */
    fun findByShareId(shareId: String): Single<Optional<ShareLinkEntity>>

    fun deleteAll(): Completable

    fun delete(vararg shareLinkEntity: ShareLinkEntity): Completable

    /**
     * Each pair is the id of the file row the share belongs to and the share.
     */
    fun createOrUpdate(parentRemoteFileInfoIdToShareLinkEntityList: List<Pair<Long, ShareLinkEntity>>): Completable

    fun updateShares(shares: List<ShareLinkEntity>): Single<List<ShareLinkEntity>>

    fun updateShares(parentRemoteFileInfoId: Long, sharePath: String, loadedShares: List<ShareLinkEntity>): Completable

    fun updateShare(share: ShareLinkEntity): Single<ShareLinkEntity>
}
