/*
 * Connects the edit view to the model. On start it attaches a listener and draws the current
 * state, and on stop it detaches the listener. Each entered pin goes to the model, whose listener
 * callback redraws the view.
 */
package com.belnonex.hidrive.activity.pin_code.edit;

import com.belnonex.hidrive.activity.pin_code.PinCodePresenter;

public class EditPinCodePresenter implements PinCodePresenter {

    private final Edit.View view;
    private final Edit.Model model;
    private final Edit.Model.Listener listener = new Edit.Model.Listener() {
        @Override
        public void onUpdate(Edit.Model.State state) {
            updateView(state);
        }
    };

    public EditPinCodePresenter(Edit.View view, Edit.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onStart() {
        model.setListener(listener);
        // Passes true only here, so the view can tell a title shown on start from one shown after
        // a wrong entry.
        updateView(model.getState(), true);
    }

    @Override
    public void onStop() {
        // Passing null detaches the listener; EditPinCodeModel replaces null with a no-op
        // listener.
        model.setListener(null);
    }

    @Override
    public void onPinCodeEntered(String pinCode) {
        model.handlePinCode(pinCode);
    }

    private void updateView(Edit.Model.State state) {
        updateView(state, false);
    }

    private void updateView(Edit.Model.State state, boolean fromStart) {
        if (state.pinCodeCorrect) {
            view.closeViewWithPinCodeCorrectResult();
        } else {
            // The old digits are cleared before the title is shown again, so a wrong entry never
            // stays on screen.
            view.clearPinCode();
            view.showEnterPinCodeTitle(fromStart);
        }
    }

}
