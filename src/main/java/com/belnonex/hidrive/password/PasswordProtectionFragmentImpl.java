/*
 * PIN entry screen plugged into the password protection SDK fragment: digits from a numeric
 * keyboard fill a pins panel, and the complete PIN goes to an unlock presenter. That presenter
 * drives the screen back through Unlock.View, showing messages per attempt, clearing the panel and
 * granting or denying access through the inherited result handler. Each error message reverts to
 * the normal prompt after a timeout, and the timer is held in one disposable that is replaced by a
 * newer error or disposed in onStop.
 */
package com.belnonex.hidrive.password;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.pin_code.PinCodePresenter;
import com.belnonex.hidrive.activity.pin_code.repository.SettingsPinCodeRepository;
import com.belnonex.hidrive.activity.pin_code.unlock.Unlock;
import com.belnonex.hidrive.activity.pin_code.unlock.UnlockPinCodeModel;
import com.belnonex.hidrive.activity.pin_code.unlock.UnlockPinCodePresenter;
import com.belnonex.hidrive.core.ui.stylized.StylizedTextView;
import com.belnonex.hidrive.core.views.component.PinsPanelView;
import com.belnonex.hidrive.core.views.keyboard.Keys;
import com.belnonex.hidrive.core.views.keyboard.NumericKeyboard;
import com.belnonex.hidrive.core.views.keyboard.NumericKeyboardListener;
import com.belnonex.hidrive.tracking.pin_code.unlock.UnlockPinCodeEventTracker;
import com.belnonex.hidrive.tracking.settings.PinProtectionSettingsEventTracker;
import com.dorrero.develop.passwordprotectionsdk.fragment.PasswordProtectionFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;

public class PasswordProtectionFragmentImpl extends PasswordProtectionFragment {

    /**
     * Seconds an error message stays visible before the prompt is restored.
     */
    private static final int PIN_CODE_ERROR_TIMEOUT = 5;

    @Inject
    private PinProtectionSettingsEventTracker eventTracker;

    @Inject
    private UnlockPinCodeEventTracker unlockPinCodeEventTracker;

    private PinsPanelView pinsPanelView;

    private NumericKeyboard keyboard;

    private StylizedTextView stvPinCodeMessage;

    private ImageView ivPinCodeStatus;

    /**
     * At most one pending revert timer; replaced by setInfoBlockContentWithDelay and disposed in
     * onStop.
     */
    private Disposable pinCodeErrorTimeOutSubscription;

    private PinCodePresenter presenter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_pin_code_dialog_content, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires the fragment to be attached, since getActivity supplies the application used
        // for injection.
        Application application = getActivity().getApplication();
        RoboGuice.getInjector(application).injectMembersWithoutViews(this);

        pinsPanelView = view.findViewById(R.id.pinsPanelView);
        keyboard = view.findViewById(R.id.numericKeyboard);
        stvPinCodeMessage = view.findViewById(R.id.tvPincodeStatusTitle);
        ivPinCodeStatus = view.findViewById(R.id.ivPincodeStatusImage);
        keyboard.setListener(numericKeyboardListener);
        eventTracker.trackPage();

        // The presenter exists only after onViewCreated, which the fragment lifecycle runs before
        // onStart calls presenter.onStart.
        presenter = new UnlockPinCodePresenter(unlockView,
                new UnlockPinCodeModel(new SettingsPinCodeRepository(application)), unlockPinCodeEventTracker);
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onStop() {
        // Disposing the timer first stops a pending revert from updating views after the fragment
        // has stopped.
        unsubscribeSubscriber();
        presenter.onStop();
        super.onStop();
    }

    private void unsubscribeSubscriber() {
        // The null check covers a stop before any error message was shown.
        if (pinCodeErrorTimeOutSubscription != null && !pinCodeErrorTimeOutSubscription.isDisposed()) {
            pinCodeErrorTimeOutSubscription.dispose();
        }
    }

    private final NumericKeyboardListener numericKeyboardListener = new NumericKeyboardListener() {
        @Override
        public void onKeyPressed(Keys keys) {
            switch (keys) {
                case BACKSPACE:
                    pinsPanelView.onBackPressed();
                    break;
                default:
                    pinsPanelView.onKeyPressed(keys);
                    break;
            }

            // Checked after every key, so the presenter gets the PIN as soon as the last digit is
            // entered.
            if (pinsPanelView.isPinCodeEntered()) {
                presenter.onPinCodeEntered(pinsPanelView.getEnteredPinCode());
            }
        }
    };

    private void clearPinCodeView() {
        pinsPanelView.replay();
    }


    private final Unlock.View unlockView = new Unlock.View() {
        @Override
        public void showAttemptTitle(int attempt) {
            switch (attempt) {
                case 1:
                    setInfoBlockContent(R.string.enter_pascode_message, R.color.dialog_pincode_text_color, R.drawable.ic_pin_dialog);
                    break;
                case 2:
                    setInfoBlockContent(R.string.enter_pascode_error_message, R.color.dialog_pincode_error_text, R.drawable.ic_pin_dialog_error);
                    setInfoBlockContentWithDelay(R.string.enter_pascode_message, R.color.dialog_pincode_text_color, R.drawable.ic_pin_dialog);
                    break;
                case 3:
                    setInfoBlockContent(R.string.enter_pascode_error_message_second_attempt, R.color.dialog_pincode_error_text, R.drawable.ic_pin_dialog_error);
                    setInfoBlockContentWithDelay(R.string.enter_pascode_message, R.color.dialog_pincode_text_color, R.drawable.ic_pin_dialog);
                    break;
                case 4:
                    setInfoBlockContent(R.string.enter_pascode_error_message_third_attempt, R.color.dialog_pincode_error_text, R.drawable.ic_pin_dialog_error);
                    setInfoBlockContentWithDelay(R.string.enter_pascode_message, R.color.dialog_pincode_text_color, R.drawable.ic_pin_dialog);
                    break;
                case 5:
                    setInfoBlockContent(R.string.enter_pascode_error_message_fourth_attempt, R.color.dialog_pincode_error_text, R.drawable.ic_pin_dialog_error);
                    setInfoBlockContentWithDelay(R.string.enter_pascode_message, R.color.dialog_pincode_text_color, R.drawable.ic_pin_dialog);
                    break;
                case 6:
                    setInfoBlockContent(R.string.enter_pascode_error_message_last_attempt, R.color.dialog_pincode_error_text, R.drawable.ic_pin_dialog_error);
                    setInfoBlockContentWithDelay(R.string.enter_pascode_message_last_attempt, R.color.dialog_pincode_text_color, R.drawable.ic_pin_dialog);
                    break;
            }
        }

        @Override
        public void showRetainedAttemptTitle(int attempt) {
            switch (attempt) {
                case 1:
                    setInfoBlockContent(R.string.enter_pascode_message, R.color.dialog_pincode_text_color, R.drawable.ic_pin_dialog);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    // Remaining attempts are 6 - (attempt - 1), so attempt 2 shows 5 and attempt 5
                    // shows 2.
                    setInfoBlockContent(getString(R.string.enter_pascode_retained_remaining_attempts_message_second,
                            String.valueOf(6 - (attempt - 1))),
                            R.color.dialog_pincode_error_text, R.drawable.ic_pin_dialog);
                    break;
                case 6:
                    setInfoBlockContent(R.string.enter_pascode_message_last_attempt, R.color.dialog_pincode_error_text, R.drawable.ic_pin_dialog);
                    break;
            }
        }

        @Override
        public void clearPinCode() {
            clearPinCodeView();
        }

        @Override
        public void closeViewWithPinCodeCorrectResult() {
            // Forwards the result to the handler inherited from the SDK base fragment.
            passwordProtectionResultHandler.onAccessGranted();
        }

        @Override
        public void closeViewWithPinCodeIncorrectResult() {
            passwordProtectionResultHandler.onAccessDenied();
        }
    };

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    private void setInfoBlockContent(int stringId, int colorId, int icDrawable) {
        setInfoBlockContent(getString(stringId), colorId, icDrawable);
    }

    /**
     * Text, color and icon are always set together so the block never mixes states.
     */
    private void setInfoBlockContent(String infoStr, int colorId, int icDrawable) {
        stvPinCodeMessage.setText(infoStr);
        stvPinCodeMessage.setTextColor(ContextCompat.getColor(getContext(), colorId));
        ivPinCodeStatus.setImageDrawable(ContextCompat.getDrawable(getContext(), icDrawable));
    }

    private void setInfoBlockContentWithDelay(int stringId, int colorId, int icDrawable) {
        // Cancelling the earlier timer means that after errors on attempts 2 and 3 within five
        // seconds only attempt 3's revert fires.
        unsubscribeSubscriber();

        pinCodeErrorTimeOutSubscription = Observable.just(new Object())
                .delay(PIN_CODE_ERROR_TIMEOUT, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> setInfoBlockContent(stringId, colorId, icDrawable));
    }
}
