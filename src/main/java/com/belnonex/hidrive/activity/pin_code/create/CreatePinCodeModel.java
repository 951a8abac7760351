/*
 * Two-step pin creation: the first entry is stored, and the second either matches and is saved to
 * the repository or resets to the empty state with an error. Each state change goes to the
 * listener.
 */
package com.belnonex.hidrive.activity.pin_code.create;

import com.belnonex.hidrive.activity.pin_code.repository.PinCodeRepository;

public class CreatePinCodeModel implements Create.Model {
    private Create.Model.State state = new Create.Model.State();
    private final PinCodeRepository pinCodeRepository;
    private Create.Model.Listener listener = new NullListener();

    public CreatePinCodeModel(PinCodeRepository pinCodeRepository) {
        this.pinCodeRepository = pinCodeRepository;
    }

    @Override
    public void setListener(Create.Model.Listener listener) {
        // A null listener is replaced with a no-op one, so the calls below need no null checks.
        this.listener = listener == null ? new NullListener() : listener;
    }

    @Override
    public Create.Model.State getState() {
        return state;
    }

    @Override
    public void handlePinCode(String pinCode) {
        // Example: after "1234" is entered twice, the state is ("1234", saved) and it is stored.
        // After "1234" then "9999", the state resets to empty, and the error fires before
        // onUpdate.
        if (state.pinCode.isEmpty()) {
            state = new Create.Model.State(pinCode, false);
        } else if (state.pinCode.equals(pinCode)) {
            state = new Create.Model.State(pinCode, true);
            pinCodeRepository.setPinCode(state.pinCode);
        } else {
            state = new Create.Model.State();
            listener.differentPinCodesError();
        }

        listener.onUpdate(state);
    }


}
