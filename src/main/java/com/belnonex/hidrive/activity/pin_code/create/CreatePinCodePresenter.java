/*
 * Connects the pin-creation view with its model. onStart attaches the listener and renders the
 * model's current state, so a restarted screen shows where the entry stands. onStop detaches it by
 * passing null, which the model swaps for a no-op listener.
 */
package com.belnonex.hidrive.activity.pin_code.create;

import com.belnonex.hidrive.activity.pin_code.PinCodePresenter;

public class CreatePinCodePresenter implements PinCodePresenter {
    private final Create.View view;
    private final Create.Model model;

    public CreatePinCodePresenter(Create.View view, Create.Model model) {

        this.view = view;
        this.model = model;
    }


    @Override
    public void onStart() {
        model.setListener(listener);
        updateView(model.getState());
    }

    @Override
    public void onStop() {
        model.setListener(null);
    }

    @Override
    public void onPinCodeEntered(String pinCode) {
        model.handlePinCode(pinCode);
    }


    /**
     * A saved pin closes the screen. Otherwise the input is cleared, and the title asks for a
     * first entry when no pin is stored yet or for confirmation when one is.
     */
    private void updateView(Create.Model.State state) {
        if (state.pinCodeSaved) {
            view.closeViewWithPinCodeCreatedResult();
        } else {
            view.clearPinCode();
            if (state.pinCode.isEmpty()) {
                view.showEnterPinCodeTitle();
            } else {
                view.showApprovePinCodeTitle();
            }
        }
    }

    /**
     * A single listener instance routes model updates to rendering and mismatch signals to the
     * view's error.
     */
    private final Create.Model.Listener listener = new Create.Model.Listener() {
        @Override
        public void onUpdate(Create.Model.State state) {
            updateView(state);
        }

        @Override
        public void differentPinCodesError() {
            view.showDifferentPinCodesError();
        }
    };

}
