/*
 * Delivers each value that is set or posted at most once. Every registered observer is wrapped so
 * it fires only while a pending flag is set, and the first wrapper to fire clears that flag. Both
 * the wrapper and the caller's observer are kept so that removeObserver can unregister the wrapper
 * when it is given the original observer.
 */
package com.belnonex.hidrive.live_data;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private static final String TAG = "SingleLiveEvent";

    /**
     * Set by setValue and postValue and consumed by the first wrapper to run, so the value is not
     * delivered again when LiveData re-sends the latest value to an observer that becomes active.
     */
    private final AtomicBoolean mPending = new AtomicBoolean(false);
    /**
     * Each observe call overwrites this wrapper and mSource, so removeObserver only matches the
     * most recent registration.
     */
    private Observer<? super T> observer;
    private Observer<? super T> mSource;

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {

        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }

        mSource = observer;
        this.observer = getObserver(observer);
        super.observe(owner, this.observer);
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        mSource = observer;
        this.observer = getObserver(observer);
        super.observeForever(this.observer);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // When the caller passes the original observer, the wrapper that LiveData actually holds
        // is the one that has to be removed.
        if (this.observer != null && observer == mSource) {
            super.removeObserver(this.observer);
        } else {
            super.removeObserver(observer);
        }
    }

    @MainThread
    @Override
    public void setValue(T t) {
        mPending.set(true);
        super.setValue(t);
    }

    @Override
    public void postValue(T value) {
        mPending.set(true);
        super.postValue(value);
    }

    private Observer<T> getObserver(@NonNull Observer<? super T> observer) {
        return t -> {
            // compareAndSet lets exactly one wrapper consume each value: with two observers, the
            // second one reads false and skips the value.
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        };
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    public void call() {
        setValue(null);
    }
    public void postCall() {
        postValue(null);
    }
}
