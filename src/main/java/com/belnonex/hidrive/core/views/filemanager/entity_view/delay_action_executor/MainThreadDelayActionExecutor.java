/*
 * Runs an Action on the Android main thread after a delay in milliseconds, with at most one
 * pending run per executor. Each execute call disposes a still-pending run before scheduling the
 * new one, and dismiss cancels the pending run.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view.delay_action_executor;

import com.belnonex.hidrive.core.interfaces.actions.Action;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class MainThreadDelayActionExecutor implements DelayActionExecutor {

    public static final int COMMON_DELAY = 100;

    private Disposable subscription;

    @Override
    public void execute(Action action, int delay) {

        if (isExecuting()) {
            dismiss();
        }

        // The delay timer runs on the computation scheduler, and only the action itself moves to
        // the main thread. Once the Single delivers its value, the consumer subscription counts as
        // disposed, so isExecuting turns false after the action has run.
        subscription = Single.just(action)
                        .subscribeOn(Schedulers.computation())
                        .delay(delay, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Action>() {
                            @Override
                            public void accept(Action action) {
                                action.execute();
                            }
                        });
    }

    @Override
    public boolean isExecuting() {
        return subscription != null && !subscription.isDisposed();
    }

    @Override
    public void dismiss() {
        if (isExecuting() && subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

}
