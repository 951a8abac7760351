/*
 * Contract for the scanner model the activity observes. It turns raw scan results into states and
 * is told when the password dialog opens and closes.
 */
package com.belnonex.hidrive.activity.qr_scanner;

import com.google.zxing.Result;

import io.reactivex.Observable;

public interface QrScannerModel {
    Observable<State> getState();

    Observable<Exception> getError();

    void onPasswordDialogDisplayed();

    void onPasswordDialogDismissed();

    void onScanningResult(Result rawResult);

    /**
     * QRScannerActivity acts on Error, Scanning and Success only; any other state leaves the
     * screen as it is.
     */
    class State {

        static class Scanning extends State {
        }

        static class PinCodeDialogDisplayed extends State {
        }

        static class Success extends State {
            /**
             * Raw key data handed to the password dialog.
             */
            public final byte[] data;

            Success(byte[] data) {
                this.data = data;
            }
        }

        public static class Error extends State {
        }
    }
}
