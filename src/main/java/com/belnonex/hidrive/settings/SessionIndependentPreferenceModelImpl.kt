/*
 * Clears per-account display settings when the active account differs from the one last saved.
 * save() fetches the current account id and stores it; restore() fetches it again, clears the
 * three display-params repositories if it differs from the stored id, then removes the stored id.
 * Fetches run on an IO thread and call back on the main thread, after the calling method has
 * returned.
 */
package com.belnonex.hidrive.settings

import com.belnonex.hidrive.activity.settings.SessionIndependentPreferenceSettingManager
import com.belnonex.hidrive.core.api.bll.user.UserMeGatewayFactory
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SessionIndependentPreferenceModelImpl(
    private val userMeGatewayFactory: UserMeGatewayFactory,
    private val preferenceSettingsManager: SessionIndependentPreferenceSettingManager,
    private val filesDisplayParamsRepository: EntityViewDisplayParamsRepository,
    private val favoritesDisplayParamsRepository: EntityViewDisplayParamsRepository,
    private val sharedFilesDisplayParamsRepository: EntityViewDisplayParamsRepository
) : SessionIndependentPreferenceModel {
    /**
     * The returned Disposable is discarded, so the id is stored only if the later fetch succeeds;
     * failures are just printed.
     */
    override fun save() {
        loadCurrentAccountId { accountId -> preferenceSettingsManager.saveLastAccountId(accountId) }
    }

    override fun restore() {
        // Nothing happens when no last account id was stored, for example if save() never
        // succeeded.
        getLastAccountId()?.let { lastAccountId ->
            loadCurrentAccountId { currentAccountId ->
                // Display params of another account must not be reused
                if (lastAccountId != currentAccountId) {
                    clearDisplayParams()
                }
                clearLastAccountInfo()
            }
        }
    }

    private fun getLastAccountId(): String? =
        preferenceSettingsManager.getLastAccountId().takeIf { it.isPresent }?.get()

    private fun loadCurrentAccountId(onLoaded: (String) -> Unit): Disposable =
        userMeGatewayFactory.create()
            .execute()
            .flatMap { gatewayResult ->
                when (val user = gatewayResult.result) {
                    // A result without a user becomes an error, which reaches the printStackTrace
                    // handler, so onLoaded is never called.
                    null -> Observable.error(gatewayResult.error)
                    else -> Observable.just(user.account)
                }
            }
            .singleOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { accountId -> onLoaded(accountId) },
                { throwable -> throwable.printStackTrace() }
            )

    internal fun clearLastAccountInfo() = preferenceSettingsManager.clearLastAccountId()

    internal fun clearDisplayParams() {
        filesDisplayParamsRepository.clear()
        favoritesDisplayParamsRepository.clear()
        sharedFilesDisplayParamsRepository.clear()
    }
}
