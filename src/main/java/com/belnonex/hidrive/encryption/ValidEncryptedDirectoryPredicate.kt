/*
 * Checks whether a folder's cached record looks like a decrypted encrypted folder. It loads the
 * record by path on the IO scheduler while blocking the caller, and returns false when nothing is
 * cached.
 */
package com.belnonex.hidrive.encryption

import android.content.Context
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator
import com.belnonex.hidrive.core.interfaces.predicate.Predicate
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import roboguice.RoboGuice

/**
 * This predicate checks if cached folder represents decoded Encrypted folder
 */
class ValidEncryptedDirectoryPredicate(context: Context) : Predicate<String> {

    /**
     * RoboGuice injects the members in the constructor, so both lateinit fields are set before
     * satisfied can run.
     */
    init {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this)
    }

    @Inject
    private lateinit var cachedRemoteFileMgr: ICachedRemoteFileMgr

    @Inject
    private lateinit var fileInfoDecorator: IFileInfoDecorator

    /**
     * Taken together, the clauses hold whenever the cached record has a decoded name or a non-null
     * directory key.
     */
    override fun satisfied(value: String): Boolean = getDirFromCacheWithBlocking(value)?.run {
        (!fileInfoDecorator.isEncryptedFolder(this) && hasDecodedName()) ||
                (directoryKey != null || hasDecodedName())
    } ?: false

    /**
     * Maybe.fromCallable completes empty when the callable returns null, so blockingGet then
     * returns null.
     */
    private fun getDirFromCacheWithBlocking(path: String): RemoteFileInfo? = Maybe
        .fromCallable<RemoteFileInfo> {
            cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(path)
        }
        .subscribeOn(Schedulers.io())
        .blockingGet()
}
