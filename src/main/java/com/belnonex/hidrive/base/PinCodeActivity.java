/*
 * Runs a full-screen PIN pad in one of three modes (create, edit or unlock), chosen by an intent
 * extra. Keys from the numeric keyboard go into the pins panel. Once the panel reports a complete
 * code, it goes to the presenter that onStart builds for the mode. That presenter calls back into
 * the matching view object to change the title block, clear the panel or finish with a result
 * code. Error titles revert to the normal prompt after a delay through a single Rx subscription
 * field, which is cancelled before each new delay and in onStop.
 */
package com.belnonex.hidrive.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.RoboFragmentActivity;
import com.belnonex.hidrive.activity.pin_code.PinCodeActivityType;
import com.belnonex.hidrive.activity.pin_code.PinCodePresenter;
import com.belnonex.hidrive.activity.pin_code.create.Create;
import com.belnonex.hidrive.activity.pin_code.create.CreatePinCodeModel;
import com.belnonex.hidrive.activity.pin_code.create.CreatePinCodePresenter;
import com.belnonex.hidrive.activity.pin_code.edit.Edit;
import com.belnonex.hidrive.activity.pin_code.edit.EditPinCodeModel;
import com.belnonex.hidrive.activity.pin_code.edit.EditPinCodePresenter;
import com.belnonex.hidrive.activity.pin_code.repository.PinCodeRepository;
import com.belnonex.hidrive.activity.pin_code.repository.SettingsPinCodeRepository;
import com.belnonex.hidrive.activity.pin_code.unlock.Unlock;
import com.belnonex.hidrive.activity.pin_code.unlock.UnlockPinCodeModel;
import com.belnonex.hidrive.activity.pin_code.unlock.UnlockPinCodePresenter;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.ui.stylized.StylizedTextView;
import com.belnonex.hidrive.core.views.component.PinsPanelView;
import com.belnonex.hidrive.core.views.keyboard.Keys;
import com.belnonex.hidrive.core.views.keyboard.NumericKeyboard;
import com.belnonex.hidrive.core.views.keyboard.NumericKeyboardListener;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.tracking.pin_code.unlock.UnlockPinCodeEventTracker;
import com.belnonex.hidrive.tracking.settings.PinProtectionSettingsEventTracker;

import java.util.concurrent.TimeUnit;

import roboguice.inject.InjectView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Callers get the outcome through the result code passed to setResult. The mode comes from the
 * KEY_PIN_CODE_TYPE extra, which the static intent factories below always set.
 */
public class PinCodeActivity extends RoboFragmentActivity {

    /**
     * Seconds an error title stays visible before setInfoBlockContentWithDelay puts the regular
     * prompt back.
     */
    private static final int PIN_CODE_ERROR_TIMEOUT = 5;

    /**
     * Intent extra keys: the first carries a serializable PinCodeActivityType, the second a
     * boolean.
     */
    private static final String KEY_PIN_CODE_TYPE = "KEY_PIN_CODE_TYPE";
    private static final String CAN_BE_CLOSED = "CAN_BE_CLOSED";

    /**
     * ACCESS_GRANTED is sent after a correct PIN in edit or unlock mode, ACCESS_DENIED when the
     * unlock presenter rejects, and PIN_CODE_CREATED after a successful create.
     */
    public static final int ACCESS_GRANTED = 2;
    public static final int ACCESS_DENIED = 3;
    public static final int PIN_CODE_CREATED = 4;

    private ActivityBlocker activityBlocker;

    @InjectView(R.id.pinsPanelView)
    private PinsPanelView pinsPanelView;

    @InjectView(R.id.numericKeyboard)
    private NumericKeyboard keyboard;

    @InjectView(R.id.tvPincodeStatusTitle)
    private StylizedTextView stvPinCodeMessage;

    @InjectView(R.id.ivPincodeStatusImage)
    private ImageView ivPinCodeStatus;

    @Inject
    private PinProtectionSettingsEventTracker eventTracker;

    @Inject
    private UnlockPinCodeEventTracker unlockPinCodeEventTracker;

    @Inject
    private MessageBuilderFactory messageBuilderFactory;

    /**
     * Set in onStart from createPresenter, so it is null between onCreate and the first onStart.
     */
    private PinCodePresenter presenter;
    private PinCodeActivityType activityType;
    private PinCodeRepository pinCodeRepository;

    /**
     * Stays false unless the intent sets CAN_BE_CLOSED to true; while false, onBackPressed
     * swallows the back key.
     */
    private boolean canBeClosed = false;
    private int result;

    /**
     * Pending delayed title restore. There is at most one, because both
     * setInfoBlockContentWithDelay and onStop cancel the previous one first.
     */
    private Subscription pinCodeErrorTimeOutSubscription;

    /**
     * Backspace removes a digit and every other key is forwarded to the panel. The completeness
     * check runs after every key, including backspace.
     */
    private final NumericKeyboardListener numericKeyboardListener = new NumericKeyboardListener() {
        @Override
        public void onKeyPressed(Keys key) {
            switch (key) {
                case BACKSPACE:
                    pinsPanelView.onBackPressed();
                    break;
                default:
                    pinsPanelView.onKeyPressed(key);
            }

            // The required PIN length is decided by the panel, not here; the activity only
            // forwards the finished code.
            if (pinsPanelView.isPinCodeEntered()) {
                presenter.onPinCodeEntered(pinsPanelView.getEnteredPinCode());
            }
        }
    };

    /**
     * Callbacks for CreatePinCodePresenter: the first-entry prompt, the confirmation prompt, a
     * transient message when the two entries differ, clearing, and finishing with
     * PIN_CODE_CREATED.
     */
    private final Create.View createView = new Create.View() {
        @Override
        public void showEnterPinCodeTitle() {
            setInfoBlockContent(R.string.set_security_code_dialog_title,
                    R.color.dialog_pincode_text_color,
                    R.drawable.ic_pin_dialog);
        }

        @Override
        public void showApprovePinCodeTitle() {
            setInfoBlockContent(R.string.passcode_dialog_repetition_title,
                    R.color.dialog_pincode_text_color,
                    R.drawable.ic_pin_dialog);
        }

        @Override
        public void showDifferentPinCodesError() {
            // The mismatch is reported as a separate message built by messageBuilderFactory, while
            // the title block stays unchanged.
            showMessage(R.string.enter_passcode_error);
        }

        @Override
        public void clearPinCode() {
            clearPinCodeView();
        }

        @Override
        public void closeViewWithPinCodeCreatedResult() {
            finishWithResult(PIN_CODE_CREATED);
        }
    };

    /**
     * Callbacks for EditPinCodePresenter; a correct PIN finishes with ACCESS_GRANTED, not
     * PIN_CODE_CREATED.
     */
    private final Edit.View editView = new Edit.View() {
        @Override
        public void showEnterPinCodeTitle(boolean isPinCodeEqual) {
            // A match shows the set-code prompt straight away. A mismatch shows a red error title
            // and error icon, then schedules the prompt to return after PIN_CODE_ERROR_TIMEOUT
            // seconds.
            if (isPinCodeEqual) {
                setInfoBlockContent(R.string.set_security_code_dialog_title,
                        R.color.dialog_pincode_text_color,
                        R.drawable.ic_pin_dialog);
            } else {
                setInfoBlockContent(R.string.enter_passcode_error,
                        R.color.dialog_pincode_error_text,
                        R.drawable.ic_pin_dialog_error);

                setInfoBlockContentWithDelay(R.string.set_security_code_dialog_title,
                        R.color.dialog_pincode_text_color,
                        R.drawable.ic_pin_dialog);
            }
        }

        @Override
        public void clearPinCode() {
            clearPinCodeView();
        }

        @Override
        public void closeViewWithPinCodeCorrectResult() {
            finishWithResult(ACCESS_GRANTED);
        }
    };

    /**
     * Callbacks for UnlockPinCodePresenter, which can finish with either ACCESS_GRANTED or
     * ACCESS_DENIED.
     */
    private final Unlock.View unlockView = new Unlock.View() {
        @Override
        public void showAttemptTitle(int attempt) {
            // Attempt 1 shows the plain prompt. Attempts 2 to 6 each show their own red error
            // text, then revert after five seconds. Attempt 6 reverts to the last-attempt prompt
            // instead of the plain one. Any value outside 1 to 6 leaves the title block unchanged.
            switch (attempt) {
                case 1:
                    setInfoBlockContent(R.string.enter_pascode_message,
                            R.color.dialog_pincode_text_color,
                            R.drawable.ic_pin_dialog);
                    break;
                case 2:
                    setInfoBlockContent(R.string.enter_pascode_error_message,
                            R.color.dialog_pincode_error_text,
                            R.drawable.ic_pin_dialog_error);
                    setInfoBlockContentWithDelay(R.string.enter_pascode_message,
                            R.color.dialog_pincode_text_color,
                            R.drawable.ic_pin_dialog);
                    break;
                case 3:
                    setInfoBlockContent(R.string.enter_pascode_error_message_second_attempt,
                            R.color.dialog_pincode_error_text,
                            R.drawable.ic_pin_dialog_error);
                    setInfoBlockContentWithDelay(R.string.enter_pascode_message,
                            R.color.dialog_pincode_text_color,
                            R.drawable.ic_pin_dialog);
                    break;
                case 4:
                    setInfoBlockContent(R.string.enter_pascode_error_message_third_attempt,
                            R.color.dialog_pincode_error_text,
                            R.drawable.ic_pin_dialog_error);
                    setInfoBlockContentWithDelay(R.string.enter_pascode_message,
                            R.color.dialog_pincode_text_color,
                            R.drawable.ic_pin_dialog);
                    break;
                case 5:
                    setInfoBlockContent(R.string.enter_pascode_error_message_fourth_attempt,
                            R.color.dialog_pincode_error_text,
                            R.drawable.ic_pin_dialog_error);
                    setInfoBlockContentWithDelay(R.string.enter_pascode_message,
                            R.color.dialog_pincode_text_color,
                            R.drawable.ic_pin_dialog);
                    break;
                case 6:
                    setInfoBlockContent(R.string.enter_pascode_error_message_last_attempt,
                            R.color.dialog_pincode_error_text,
                            R.drawable.ic_pin_dialog_error);
                    setInfoBlockContentWithDelay(R.string.enter_pascode_message_last_attempt,
                            R.color.dialog_pincode_text_color,
                            R.drawable.ic_pin_dialog);
            }
        }

        @Override
        public void showRetainedAttemptTitle(int attempt) {
            switch (attempt) {
                case 1:
                    setInfoBlockContent(R.string.enter_pascode_message,
                            R.color.dialog_pincode_text_color,
                            R.drawable.ic_pin_dialog);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    // Remaining attempts are 6 - (attempt - 1): attempt 2 gives 5, and attempt 5
                    // gives 2. The number is passed as the format argument of the string resource.
                    setInfoBlockContent(getString(R.string.enter_pascode_retained_remaining_attempts_message_second, 6 - (attempt - 1)),
                            R.color.dialog_pincode_error_text,
                            R.drawable.ic_pin_dialog);
                    break;
                case 6:
                    setInfoBlockContent(R.string.enter_pascode_message_last_attempt,
                            R.color.dialog_pincode_error_text,
                            R.drawable.ic_pin_dialog);
            }
        }

        @Override
        public void clearPinCode() {
            clearPinCodeView();
        }

        @Override
        public void closeViewWithPinCodeCorrectResult() {
            finishWithResult(ACCESS_GRANTED);
        }

        @Override
        public void closeViewWithPinCodeIncorrectResult() {
            finishWithResult(ACCESS_DENIED);
        }
    };


    /**
     * Without CAN_BE_CLOSED, the back key does nothing, so the user can only leave through a
     * presenter result.
     */
    public static Intent createCreateIntent(Context context) {
        return new Intent(context, PinCodeActivity.class)
                .putExtra(KEY_PIN_CODE_TYPE, PinCodeActivityType.CREATE);
    }

    /**
     * Same as the create intent, but the back key may close the activity without a result code
     * being set.
     */
    public static Intent createClosableCreateIntent(Context context) {
        return new Intent(context, PinCodeActivity.class)
                .putExtra(KEY_PIN_CODE_TYPE, PinCodeActivityType.CREATE)
                .putExtra(CAN_BE_CLOSED, true);
    }

    public static Intent createEditIntent(Context context) {
        return new Intent(context, PinCodeActivity.class)
                .putExtra(KEY_PIN_CODE_TYPE, PinCodeActivityType.EDIT);
    }

    public static Intent createClosableEditIntent(Context context) {
        return new Intent(context, PinCodeActivity.class)
                .putExtra(KEY_PIN_CODE_TYPE, PinCodeActivityType.EDIT)
                .putExtra(CAN_BE_CLOSED, true);
    }

    /**
     * Unlock has no closable variant, so back never closes it.
     */
    public static Intent createUnlockIntent(Context context) {
        return new Intent(context, PinCodeActivity.class)
                .putExtra(KEY_PIN_CODE_TYPE, PinCodeActivityType.UNLOCK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityBlocker = new ActivityBlocker(this);

        // Window flags are applied before setContentView inflates the layout.
        setFullscreenMode();
        setContentView(R.layout.view_pin_code_dialog_content);
        // RoboGuice fills the @InjectView fields during setContentView, so the listener can only
        // be attached after it.
        keyboard.setListener(numericKeyboardListener);

        // The mode is read once here, but the presenter for it is built later, in onStart.
        activityType = (PinCodeActivityType) getIntent().getSerializableExtra(KEY_PIN_CODE_TYPE);
        if (getIntent().hasExtra(CAN_BE_CLOSED)) {
            canBeClosed = getIntent().getBooleanExtra(CAN_BE_CLOSED, false);
        }
        // One repository instance is shared by whichever model createPresenter builds.
        pinCodeRepository = new SettingsPinCodeRepository(this);

        eventTracker.trackPage();
    }

    private void setFullscreenMode() {
        WindowWrapper windowWrapper = new WindowWrapper(getWindow());
        windowWrapper.setFullscreenMode();
        // FLAG_FULLSCREEN is set directly on the window, in addition to the wrapper's own
        // fullscreen handling.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Pairs each mode with its view callbacks and a model over the shared repository. Only the
     * unlock presenter also gets the unlock event tracker.
     */
    private PinCodePresenter createPresenter(PinCodeActivityType activityType) {
        switch (activityType) {
            case CREATE:
                return new CreatePinCodePresenter(createView, new CreatePinCodeModel(pinCodeRepository));
            case EDIT:
                return new EditPinCodePresenter(editView, new EditPinCodeModel(pinCodeRepository));
            case UNLOCK:
                return new UnlockPinCodePresenter(unlockView, new UnlockPinCodeModel(pinCodeRepository), unlockPinCodeEventTracker);
            default:
                // Reached only for an enum constant that this switch does not list.
                throw new RuntimeException("Unhandled PinCodeActivityType: " + activityType);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new presenter and model are built on every start, so any state they hold does not
        // survive a stop/start cycle.
        presenter = createPresenter(activityType);
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        // The pending title restore is cancelled before the presenter stops, so no delayed title
        // update fires while the activity is stopped.
        unsubscribeSubscriber();
        presenter.onStop();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // When closable, the default handling finishes the activity without calling setResult, so
        // the caller receives RESULT_CANCELED.
        if (canBeClosed) {
            super.onBackPressed();
        }
    }

    private void unsubscribeSubscriber() {
        // The field is null until the first delayed update, and the isUnsubscribed check skips one
        // that is already cancelled.
        if (pinCodeErrorTimeOutSubscription != null && !pinCodeErrorTimeOutSubscription.isUnsubscribed()) {
            pinCodeErrorTimeOutSubscription.unsubscribe();
        }
    }

    private void clearPinCodeView() {
        // Clearing is delegated to the panel's replay; the presenters call this through their
        // clearPinCode callbacks.
        pinsPanelView.replay();
    }

    private void showMessage(int message) {
        messageBuilderFactory.create()
                .setText(message)
                .build(this)
                .show();
    }

    private void finishWithResult(int result) {
        // The result is set before finish so that it reaches the calling activity.
        setResult(result);
        finish();
    }

    private void setInfoBlockContent(@StringRes int text, @ColorRes int color, @DrawableRes int icon) {
        // Resolves the string resource and delegates to the String overload, which the formatted
        // retained-attempt title also uses.
        setInfoBlockContent(getString(text), color, icon);
    }

    private void setInfoBlockContent(String text, @ColorRes int color, @DrawableRes int icon) {
        stvPinCodeMessage.setText(text);
        // Colour and drawable are resolved through ContextCompat from resource ids.
        stvPinCodeMessage.setTextColor(ContextCompat.getColor(this, color));
        ivPinCodeStatus.setImageDrawable(ContextCompat.getDrawable(this, icon));
    }

    // Shows the given info block content after a delay of five seconds, replacing any pending one
    private void setInfoBlockContentWithDelay(@StringRes final int text, @ColorRes final int color, @DrawableRes final int icon) {
        unsubscribeSubscriber();

        // In RxJava 1, delay emits on the computation scheduler by default, so observeOn moves the
        // callback back to the main thread before it touches the views.
        pinCodeErrorTimeOutSubscription = Observable.just(new Object())
                .delay(PIN_CODE_ERROR_TIMEOUT, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        setInfoBlockContent(text, color, icon);
                    }
                });
    }
}
