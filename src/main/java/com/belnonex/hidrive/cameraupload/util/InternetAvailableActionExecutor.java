/*
 * Runs an action once the network observer reports being online, and can show a toast for offline
 * states. Offline states post the toast through the main looper, and online states pass the filter
 * and run the action on the main thread. Only one subscription is kept at a time, because each
 * execute call clears the previous one. dispose must be called to stop listening.
 */
package com.belnonex.hidrive.cameraupload.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.message.ToastMessage;
import com.belnonex.hidrive.core.receiver.NetworkStateChangeObserver;
import com.belnonex.hidrive.core.utils.network.NetworkStateBundle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import roboguice.RoboGuice;

public class InternetAvailableActionExecutor {
    private final Context context;
    private final NetworkStateChangeObserver networkStateChangeObserver;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    @Inject @ToastMessage
    private MessageBuilderFactory messageBuilderFactory;


    public InternetAvailableActionExecutor(Context context) {
        this.context = context;
        networkStateChangeObserver = new NetworkStateChangeObserver(context);
        // Member injection happens here, so messageBuilderFactory is null until the constructor
        // ends.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    public void execute(Action action, boolean showErrorOnOffline) {
        // Clearing first drops any earlier pending action, so a new call replaces the old listener
        // instead of adding a second one.
        compositeDisposable.clear();
        Disposable disposable = networkStateChangeObserver
                .stateObservable()
                .distinct()
                .doOnNext(bundle -> {
                    if (!bundle.isOnline() && showErrorOnOffline) {
                        showErrorMessage();
                    }
                })
                .filter(NetworkStateBundle::isOnline)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bundle -> action.execute(), Throwable::printStackTrace);
        compositeDisposable.add(disposable);
    }

    public void dispose() {
        compositeDisposable.clear();
    }

    private void showErrorMessage() {
        // Posted to the main looper because doOnNext runs on whatever thread the observer emits
        // on, which comes before observeOn.
        new Handler(Looper.getMainLooper()).post(() -> {
            messageBuilderFactory.create().setText(R.string.err_no_internet).build(context).show();
        });
    }
}
