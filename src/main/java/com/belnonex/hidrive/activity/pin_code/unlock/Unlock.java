/*
 * Declares the unlock flow. The model checks each entered pin and emits a State that pairs the
 * attempt number with a status, and the presenter maps that status to view calls that either
 * redraw the entry screen or close it with a result.
 */
package com.belnonex.hidrive.activity.pin_code.unlock;

public interface Unlock {

    /**
     * HAS_ATTEMPTS_RETAINED marks the state restored from the stored count, and HAS_ATTEMPTS marks
     * the state after a wrong entry that is still under the limit.
     */
    enum PinCodeStatus {
        CORRECT,
        INCORRECT,
        HAS_ATTEMPTS,
        HAS_ATTEMPTS_RETAINED
    }

    class State {
        final int attemptNumber;
        final PinCodeStatus status;

        public State(int attemptNumber, PinCodeStatus status) {
            this.attemptNumber = attemptNumber;
            this.status = status;
        }

        @Override
        public boolean equals(Object obj) {
            // Compares status by ordinal, so a State with a null status throws
            // NullPointerException here.
            return (obj instanceof State)
                    && ((State)obj).attemptNumber == attemptNumber
                    && ((State)obj).status.ordinal() == status.ordinal();
        }
    }

    interface View {
        void closeViewWithPinCodeCorrectResult();

        void showAttemptTitle(int attemptNumber);

        void closeViewWithPinCodeIncorrectResult();

        void clearPinCode();

        void showRetainedAttemptTitle(int attemptNumber);
    }

    interface Model {
        void setListener(Unlock.Model.Listener listener);

        State getState();

        void handlePinCode(String pinCode);

        interface Listener {
            void onUpdate(Unlock.State state);
        }
    }
}
