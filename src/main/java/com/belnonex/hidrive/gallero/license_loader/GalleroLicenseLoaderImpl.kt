/*
 * Downloads a license key in the background and stores it in session-independent preferences.
 * Failures are only logged, and nothing is returned to the caller. `load` builds a new gateway on
 * each call and turns its result into either a value or an error. `getGalleroLicenseKey` reads the
 * last stored key, or the injected default if none is stored, so it works even before any load
 * finishes.
 */
package com.belnonex.hidrive.gallero.license_loader

import com.belnonex.hidrive.activity.settings.SessionIndependentPreferenceSettingManager
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.core.logger.Logger
import com.belnonex.hidrive.core.optional.Optional
import com.belnonex.hidrive.gallero.license_loader.license_gateway.GalleroLicenseGatewayFactory
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

class GalleroLicenseLoaderImpl(
    private val galleroLicenseGatewayFactory: GalleroLicenseGatewayFactory,
    private val sessionIndependentPreferenceSettingManager: SessionIndependentPreferenceSettingManager,
    private val logger: Logger,
    private val defaultLicenseKey: String
) : GalleroLicenseLoader {

    /**
     * Holds the pending load subscription so that a later `load` can cancel it.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun load(scheduler: Scheduler) {
        // Cancels any earlier request so that an older response cannot overwrite the key once a
        // newer load has started.
        stopAlreadyRunningLoading()
        compositeDisposable.add(
            galleroLicenseGatewayFactory
                .create()
                .execute()
                .flatMap { response: DomainGatewayResult<String> ->
                    if (response.result != null) {
                        return@flatMap Observable.just(response.result)
                    } else {
                        // A missing result becomes an error, so it goes to the logging branch
                        // instead of being stored.
                        return@flatMap Observable.error<String>(response.error)
                    }
                }
                .subscribeOn(scheduler)
                .subscribe(
                    { result: String ->
                        sessionIndependentPreferenceSettingManager.setGalleroLicenseKey(
                            result
                        )
                    },
                    { error: Throwable -> logger.printStackTrace(error) }
                )
        )
    }

    override fun getGalleroLicenseKey(): String {
        val optionalLicenseKey: Optional<String> =
            sessionIndependentPreferenceSettingManager.getGalleroLicenseKey()
        return if (optionalLicenseKey.isPresent) optionalLicenseKey.get() else defaultLicenseKey
    }

    private fun stopAlreadyRunningLoading() {
        // `clear` disposes the pending subscriptions but, unlike `dispose`, leaves the container
        // usable for the next `add`.
        if (compositeDisposable.size() > 0) {
            compositeDisposable.clear()
        }
    }

}
