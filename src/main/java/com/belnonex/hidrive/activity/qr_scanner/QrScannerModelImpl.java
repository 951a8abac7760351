/*
 * Keeps the QR scanner screen's state as a stream. A scan result becomes Success with the
 * Base64-decoded bytes, or Error if the result is null or cannot be decoded. Password dialog
 * events switch the state to PinCodeDialogDisplayed and then back to Scanning. Because
 * BehaviorSubject replays, getState subscribers get the latest state at once and then each change.
 */
package com.belnonex.hidrive.activity.qr_scanner;

import android.util.Base64;

import com.google.zxing.Result;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

public class QrScannerModelImpl implements QrScannerModel {
    private final BehaviorSubject<State> stateObservable;
    private final PublishSubject<Exception> errorObservable = PublishSubject.create();

    public QrScannerModelImpl(final State initialState) {
        stateObservable = BehaviorSubject.createDefault(initialState);
    }

    public QrScannerModelImpl() {
        // Defaults to Scanning, so a first subscriber sees Scanning before any result arrives.
        this(new State.Scanning());
    }

    @Override
    public Observable<State> getState() {
        return stateObservable;
    }

    @Override
    public Observable<Exception> getError() {
        return errorObservable;
    }

    @Override
    public void onScanningResult(final Result result) {
        // A null result is treated as a failed scan and not thrown, so the stream receives Error.
        if (result == null) {
            stateObservable.onNext(new State.Error());
        } else {
            try {
                // Malformed input throws IllegalArgumentException, which is caught below and
                // becomes an Error state instead of escaping.
                byte[] data = Base64.decode(result.getText(), Base64.DEFAULT);
                stateObservable.onNext(new State.Success(data));
            } catch (IllegalArgumentException e) {
                stateObservable.onNext(new State.Error());
            }
        }
    }

    @Override
    public void onPasswordDialogDisplayed() {
        stateObservable.onNext(new State.PinCodeDialogDisplayed());
    }

    @Override
    public void onPasswordDialogDismissed() {
        stateObservable.onNext(new State.Scanning());
    }
}
