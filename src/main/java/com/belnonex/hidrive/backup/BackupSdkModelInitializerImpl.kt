/*
 * Builds the backup SDK once the device is online, and tears it down again on release. init
 * subscribes to network state changes, and each online event requests the backup folder path on
 * the io scheduler. The first path delivered on the main thread wires the device and remote
 * adapters into the SDK, hands the SDK to the model and registers the device uid. release disposes
 * any pending subscription, and frees the model and uid provider only when setup has finished.
 */
package com.belnonex.hidrive.backup

import android.content.Context
import android.util.Log
import com.syvera.general.Logger
import com.syvera.general.backup_sdk.BackupSDKImpl
import com.syvera.general.backup_sdk_model.BackupSdkModel
import com.syvera.general.device_uid_provider.DeviceUidProviderImpl
import com.belnonex.hidrive.core.backup.BackupPathProvider
import com.belnonex.hidrive.core.interfaces.actions.ParamAction
import com.belnonex.hidrive.core.receiver.NetworkStateChangeObserver
import com.belnonex.hidrive.core.utils.network.NetworkStateBundle
import de.belnonex.backupsdk.HDAdapter.BackupSDK
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BackupSdkModelInitializerImpl(
    private val context: Context,
    private val backupSdkModel: BackupSdkModel,
    private val backupPathProvider: BackupPathProvider,
    private val deviceUidProviderImpl: DeviceUidProviderImpl,
    private val networkStateChangeObserver: NetworkStateChangeObserver
) : BackupSdkModelInitializer {

    private var networkStateSubscription: Disposable? = null
    private var isInitialized: Boolean = false

    private fun Disposable?.isNullOrDisposed() = this == null || isDisposed
    private fun Disposable?.isNotDisposed() = this != null && !isDisposed

    override fun init() {
        // Skipped after setup or while a subscription is still live, so repeated calls never stack
        // subscriptions.
        if (!isInitialized && networkStateSubscription.isNullOrDisposed()) {
            networkStateSubscription = networkStateChangeObserver.stateObservable()
                .filter(NetworkStateBundle::isOnline)
                .flatMapSingle {
                    backupPathProvider.getBackupDirPath()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onBackupPathProvided(it) },
                    { onError(it) }
                )
        }
    }

    override fun release() {
        unsubscribeFromNetworkStateChange()
        // If no path ever arrived, only the pending subscription is dropped here.
        if (isInitialized) {
            deviceUidProviderImpl.release()
            backupSdkModel.cancel()
            backupSdkModel.release()
            isInitialized = false
        }
    }

    private fun onBackupPathProvided(it: String) {
        // Disposed first so that later online events cannot build a second SDK.
        unsubscribeFromNetworkStateChange()
        val deviceAdapterImpl = HiDriveDeviceBackupAdapter(context)
        // The adapter puts this path in front of the SDK's relative names as it is, so the folder
        // is passed with its separator.
        val remoteAdapterImpl = HiDriveRemoteBackupAdapter(context, if (it.endsWith("/")) it else "$it/")
        val backupSDK = BackupSDK(
            deviceAdapterImpl,
            remoteAdapterImpl,
            Logger()
        )
        // Errors reported by the remote adapter are forwarded to the model.
        remoteAdapterImpl.setOnErrorOccursAction(ParamAction {
            backupSdkModel.onError(it)
        })
        val sdkImpl = BackupSDKImpl(
            backupSDK,
            remoteAdapterImpl
        )
        backupSdkModel.init(sdkImpl)
        // The uid is read from the freshly built SDK's backup service.
        val uid = backupSDK.backupService.uid
        deviceUidProviderImpl.init(uid)
        isInitialized = true
    }

    private fun onError(it: Throwable) {
        // Errors are only logged, and isInitialized stays false.
        Log.w(this::class.java.simpleName, it.toString())
    }

    private fun unsubscribeFromNetworkStateChange() {
        if (networkStateSubscription.isNotDisposed()) {
            networkStateSubscription?.dispose()
        }
    }
}
