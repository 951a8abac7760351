/*
 * Contract for the pin-creation screen, split into a view and a model. The model's State holds the
 * first pin entered (empty until then) and whether it was confirmed and saved. The model reports
 * each change to its Listener and signals separately when a confirmation differs. The view shows
 * titles, shows the mismatch error, clears the input and closes once the pin is saved.
 */
package com.belnonex.hidrive.activity.pin_code.create;

public interface Create {
    interface View {
        void showEnterPinCodeTitle();

        void showApprovePinCodeTitle();

        void showDifferentPinCodesError();

        void clearPinCode();

        void closeViewWithPinCodeCreatedResult();
    }


    interface Model {
        void setListener(Listener listener);

        State getState();

        void handlePinCode(String pinCode);

        interface Listener {
            void onUpdate(State state);

            void differentPinCodesError();
        }

        class State {
            final String pinCode;
            final boolean pinCodeSaved;

            public State(String pinCode, boolean pinCodeSaved) {
                this.pinCode = pinCode;
                this.pinCodeSaved = pinCodeSaved;
            }

            public State() {
                this("", false);
            }

            /**
             * Compares the pin and the saved flag; pinCode must be non-null here, or equals
             * throws.
             */
            @Override
            public boolean equals(Object o) {
                return o instanceof State
                        && ((State) o).pinCode.equals(this.pinCode)
                        && ((State) o).pinCodeSaved == this.pinCodeSaved;
            }
        }
    }

}
