/*
 * Checks entered pins against the stored pin and counts wrong attempts in the repository, so the
 * count survives a restart. The model starts from the saved count and reports every result to the
 * listener. Going past the limit clears the stored pin and count.
 */
package com.belnonex.hidrive.activity.pin_code.unlock;

import com.belnonex.hidrive.activity.pin_code.repository.PinCodeRepository;

public class UnlockPinCodeModel implements Unlock.Model {
    /**
     * Highest attempt number still allowed. Reaching 7 ends the flow.
     */
    private static final int ATTEMPTS_COUNT = 6;

    private Unlock.State state;
    private Listener listener = new NullListener();

    private final PinCodeRepository pinCodeRepository;

    public UnlockPinCodeModel(PinCodeRepository pinCodeRepository) {
        this.pinCodeRepository = pinCodeRepository;
        // Resumes from the persisted count and marks it as retained, so the presenter shows the
        // retained-attempt title.
        state = new Unlock.State(pinCodeRepository.getPinCodeAttemptsCount(),
                Unlock.PinCodeStatus.HAS_ATTEMPTS_RETAINED);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener == null ? new NullListener() : listener;
    }

    public Unlock.State getState() {
        return state;
    }

    public void handlePinCode(String pinCode) {
        // A null stored pin throws NullPointerException here, before any state changes.
        boolean enteredPinCodeIsCorrect = pinCodeRepository.getPinCode().equals(pinCode);
        if (enteredPinCodeIsCorrect) {
            state = getCorrectState();
            // Resets the persisted count to 1 after a correct pin.
            pinCodeRepository.savePinCodeAttemptsCount(1);
        } else { // !enteredPinCodeIsCorrect
            // Example: a saved count of 5 gives 6, which is not above 6, so the result is
            // HAS_ATTEMPTS(6); a count of 6 gives 7, which yields INCORRECT and clears the
            // repository.
            final int nextAttemptNumber = state.attemptNumber + 1;
            pinCodeRepository.savePinCodeAttemptsCount(nextAttemptNumber);
            final boolean attemptsLimitExceeded = nextAttemptNumber > ATTEMPTS_COUNT;
            if (attemptsLimitExceeded) {
                state = getIncorrectState();
                // Clearing after the save removes the count again together with the stored pin.
                pinCodeRepository.clearAll();
            } else {
                state = getState(nextAttemptNumber);
            }
        }
        listener.onUpdate(state);
    }

    private Unlock.State getState(int attemptNumber) {
        return new Unlock.State(attemptNumber, Unlock.PinCodeStatus.HAS_ATTEMPTS);
    }

    private Unlock.State getIncorrectState() {
        return getState(Unlock.PinCodeStatus.INCORRECT);
    }

    private Unlock.State getCorrectState() {
        return getState(Unlock.PinCodeStatus.CORRECT);
    }

    /**
     * Keeps the current attempt number and changes only the status.
     */
    private Unlock.State getState(Unlock.PinCodeStatus status) {
        return new Unlock.State(state.attemptNumber, status);
    }
}
