/*
 * Builds an EncryptionKeyImportedModel in init and starts it at once, then stops and drops it in
 * release. The model can only be reached between these two calls; outside them the getter throws.
 */
package com.belnonex.hidrive.activity.encryption_key.views.key_imported

import com.google.inject.Inject
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel
import com.belnonex.hidrive.dependency_injection.Component
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate
import com.belnonex.hidrive.manager.EncryptionManager
import com.belnonex.hidrive.upload.ProgressDisplayViewService

import io.reactivex.disposables.CompositeDisposable

class EncryptionKeyImportedComponent @Inject constructor(
    val encryptionManager: EncryptionManager,
    val encryptedRemoteFilePathPredicate: EncryptedRemoteFilePathPredicate,
    val filesLoadingModel: FilesLoadingModel<ProgressDisplayViewService>
) : Component {

    private var model: EncryptionKeyImported.Model? = null
    private val compositeDisposable = CompositeDisposable()

    override fun init() {
        // These arguments go to the model's injectable secondary constructor, which reorders them
        // for the primary one and keeps the default None state and computation scheduler.
        model = EncryptionKeyImportedModel(encryptionManager, encryptedRemoteFilePathPredicate, filesLoadingModel)
                .apply(EncryptionKeyImported.Model::onStart)
    }

    override fun release() {
        compositeDisposable.clear()
        // onStop disposes the model's subscription, so results of deletions still running are no
        // longer delivered.
        model?.onStop()
        model = null
    }

    val encryptionKeyImportedModel: EncryptionKeyImported.Model
        get() = model ?: throw Throwable("Component is not initialized!")
}
