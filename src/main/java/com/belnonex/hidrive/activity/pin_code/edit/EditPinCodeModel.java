/*
 * Checks an entered pin against the stored one, keeps the latest result as its state and pushes
 * every result to one listener. The presenter attaches the listener on start and detaches it on
 * stop.
 */
package com.belnonex.hidrive.activity.pin_code.edit;

import com.belnonex.hidrive.activity.pin_code.repository.PinCodeRepository;

public class EditPinCodeModel implements Edit.Model {

    private Edit.Model.State state = new Edit.Model.State();
    /**
     * Defaults to a no-op listener, so handlePinCode can notify without a null check even when no
     * presenter is attached.
     */
    private Edit.Model.Listener listener = new NullListener();
    private final PinCodeRepository pinCodeRepository;

    public EditPinCodeModel(PinCodeRepository pinCodeRepository) {
        this.pinCodeRepository = pinCodeRepository;
    }

    @Override
    public void setListener(Edit.Model.Listener listener) {
        this.listener = listener == null ? new NullListener() : listener;
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public void handlePinCode(String pinCode) {
        // A null entered pin throws NullPointerException here, while a null stored pin simply
        // makes the result false.
        boolean pinCodeCorrect = pinCode.equals(pinCodeRepository.getPinCode());
        state = new State(pinCodeCorrect);
        listener.onUpdate(state);
    }
}
