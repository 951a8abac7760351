/*
 * Declares the view and model contracts for checking the current pin code before it is edited. The
 * model compares an entered pin and pushes a State to its listener, and the presenter turns that
 * State into view calls.
 */
package com.belnonex.hidrive.activity.pin_code.edit;

/**
 * Contains the View and Model interfaces for editing the pin code.
 */
public interface Edit {

    interface View {
        void closeViewWithPinCodeCorrectResult();

        void showEnterPinCodeTitle(boolean fromStart);

        void clearPinCode();
    }

    interface Model {

        /**
         * Immutable check result; a new instance holds false until a pin has been handled.
         */
        class State {
            final boolean pinCodeCorrect;

            public State() {
                this(false);
            }

            public State(boolean pinCodeCorrect) {
                this.pinCodeCorrect = pinCodeCorrect;
            }

            @Override
            public boolean equals(Object object) {
                // Equality rests on the flag alone, so two results with the same outcome compare
                // equal.
                return object instanceof State && ((State)object).pinCodeCorrect == pinCodeCorrect;
            }
        }

        void setListener(Listener listener);

        State getState();

        void handlePinCode(String pinCode);

        interface Listener {
            void onUpdate(State state);
        }
    }
}
