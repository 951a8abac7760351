/*
 * Repeats the backup model's last action automatically once Wi-Fi returns after a no-internet
 * error. onStart subscribes to the model's error stream; each NoInternetAvailableBackupException
 * adds a network-state watch that waits for the first Wi-Fi state, clears all pending watches and
 * calls repeatLastAction. Any other error drops pending watches. onStop and cancel both dispose
 * every subscription.
 */
package com.belnonex.hidrive.backup;

import android.content.Context;

import com.syvera.general.AutoResumeLastActionModel;
import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.syvera.general.exceptions.NoInternetAvailableBackupException;
import com.belnonex.hidrive.core.receiver.NetworkStateChangeObserver;
import com.belnonex.hidrive.core.utils.network.NetworkStateBundle;

import io.reactivex.disposables.CompositeDisposable;

public class HidriveAutoResumeLastActionModel implements AutoResumeLastActionModel {
    /**
     * Holds the error-stream subscription; clear disposes it but leaves the container reusable, so
     * onStart can run again.
     */
    private CompositeDisposable CompositeDisposable = new CompositeDisposable();
    private CompositeDisposable networkSubscription = new CompositeDisposable();

    private Context context;
    private BackupSdkModel backupSdkModel;

    public HidriveAutoResumeLastActionModel(Context context, BackupSdkModel backupSdkModel ){
        this.context = context;
        this.backupSdkModel = backupSdkModel;
    }

    @Override
    public void onStart() {
        CompositeDisposable.add(
                backupSdkModel.getErrorFlowable()
                            .subscribe( error -> {
                                if( error instanceof NoInternetAvailableBackupException ){
                                    // Each no-internet error adds another watch; the first one to
                                    // see Wi-Fi clears the container, disposing the rest.
                                    networkSubscription.add(
                                            new NetworkStateChangeObserver(context)
                                                    .stateObservable()
                                                    .filter(NetworkStateBundle::isWifiAvailable)
                                                    .take(1)
                                                    .subscribe(bundle -> {
                                                        networkSubscription.clear();
                                                        backupSdkModel.repeatLastAction();
                                                    })
                                    );
                                }else{
                                    // A different error cancels any pending auto-resume.
                                    networkSubscription.clear();
                                }
                            })
        );
    }

    @Override
    public void onStop(){
        clearSubscriptions();
    }

    @Override
    public void cancel() {
        clearSubscriptions();
    }

    private void clearSubscriptions(){
        CompositeDisposable.clear();
        networkSubscription.clear();
    }
}
