/*
 * Drives the unlock view from the model. On start it attaches the listener and redraws the current
 * state, and on stop it detaches the listener. Entered pins go to the model, whose callback
 * redraws the view and reports wrong entries to the event tracker.
 */
package com.belnonex.hidrive.activity.pin_code.unlock;

import com.belnonex.hidrive.activity.pin_code.PinCodePresenter;
import com.belnonex.hidrive.tracking.pin_code.unlock.UnlockPinCodeEventTracker;

public class UnlockPinCodePresenter implements PinCodePresenter {
    private final Unlock.View view;
    private final Unlock.Model model;
    private final UnlockPinCodeEventTracker eventTracker;
    /**
     * True only while onStart redraws the existing state, so the redraw does not count as a new
     * wrong entry.
     */
    private boolean restoring;
    private final Unlock.Model.Listener listener = new Unlock.Model.Listener() {
        @Override
        public void onUpdate(Unlock.State state) {
            updateView(state);
        }
    };

    public UnlockPinCodePresenter(Unlock.View view, Unlock.Model model, UnlockPinCodeEventTracker eventTracker) {
        this.view = view;
        this.model = model;
        this.eventTracker = eventTracker;
    }

    @Override
    public void onStart() {
        model.setListener(listener);
        // The flag is reset right after the redraw, so later callbacks from the model are tracked
        // normally.
        restoring = true;
        updateView(model.getState());
        restoring = false;
    }

    @Override
    public void onStop() {
        model.setListener(null);
    }

    @Override
    public void onPinCodeEntered(String pinCode) {
        model.handlePinCode(pinCode);
    }

    private void updateView(Unlock.State state) {
        switch (state.status) {
            case HAS_ATTEMPTS:
                if (!restoring) {
                    // Counts only wrong pins entered during this session, not a HAS_ATTEMPTS state
                    // redrawn on start.
                    eventTracker.enteredIncorrectPinCode();
                }
                view.clearPinCode();
                view.showAttemptTitle(state.attemptNumber);
                break;
            case HAS_ATTEMPTS_RETAINED:
                view.clearPinCode();
                view.showRetainedAttemptTitle(state.attemptNumber);
                break;
            case INCORRECT:
                // Tracked even while restoring, because the limit has been passed and the view
                // closes with the incorrect result.
                eventTracker.enteredIncorrectPinCode();
                view.closeViewWithPinCodeIncorrectResult();
                break;
            case CORRECT:
                view.closeViewWithPinCodeCorrectResult();
                break;
        }
    }
}
