/*
 * Holds the lifetime of one import model. init builds the model from the encryption manager and
 * the file-manager supplier, then starts it, and release stops it and drops the reference.
 */
package com.belnonex.hidrive.activity.encryption_key.views.import_view

import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr
import com.belnonex.hidrive.core.optional.Supplier
import com.belnonex.hidrive.dependency_injection.Component
import com.belnonex.hidrive.manager.EncryptionManager

import io.reactivex.disposables.CompositeDisposable

class EncryptionKeyImportComponent(private val encryptionManager: EncryptionManager, private val cachedRemoteFileMgrSupplier: Supplier<ICachedRemoteFileMgr>) : Component {

    private var model: EncryptionKeyImport.Model? = null
            private val compositeDisposable = CompositeDisposable()

    override fun init() {
        model = EncryptionKeyImportModel(encryptionManager, cachedRemoteFileMgrSupplier)
        model?.onStart()
    }

    override fun release() {
        compositeDisposable.clear()
        model?.onStop()
        model = null
    }

    /**
     * Throws unless init has run and release has not run since, so callers may fetch the model
     * only between those two calls.
     */
    fun getEncryptionKeyImportModel(): EncryptionKeyImport.Model = model ?: throw Throwable("Component is not initialized!")
}
