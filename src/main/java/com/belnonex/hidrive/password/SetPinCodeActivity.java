/*
 * Runs a full-screen PIN screen in either a create flow or an edit flow, chosen by an intent
 * extra. Keypad presses fill the pins panel, and once the panel holds a full PIN it goes to the
 * presenter. The presenter drives the screen back through one of two view callback objects, which
 * set the title, clear the input and finish with a result code. onCreate must read the mode and
 * build the repository before onStart creates the presenter, and onStop stops that presenter and
 * cancels any pending delayed title reset.
 */
package com.belnonex.hidrive.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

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
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.ui.stylized.StylizedTextView;
import com.belnonex.hidrive.core.views.component.PinsPanelView;
import com.belnonex.hidrive.core.views.keyboard.Keys;
import com.belnonex.hidrive.core.views.keyboard.NumericKeyboard;
import com.belnonex.hidrive.core.views.keyboard.NumericKeyboardListener;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.tracking.settings.PinProtectionSettingsEventTracker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SetPinCodeActivity extends RoboFragmentActivity {

    /**
     * Result codes given to setResult: ACCESS_GRANTED when the edit flow accepts the PIN,
     * PIN_CODE_CREATED when the create flow finishes.
     */
    public static final int ACCESS_GRANTED = 2;
    public static final int PIN_CODE_CREATED = 4;
    private static final String KEY_PIN_CODE_TYPE = "KEY_PIN_CODE_TYPE";
    private static final String CAN_BE_CLOSED = "CAN_BE_CLOSED";

    /**
     * Seconds the error title stays visible before setInfoBlockContentWithDelay puts the normal
     * title back.
     */
    private static final int PIN_CODE_ERROR_TIMEOUT = 5;

    @Inject
    private PinProtectionSettingsEventTracker eventTracker;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;

    private PinsPanelView pinsPanelView;
    private NumericKeyboard keyboard;
    private StylizedTextView stvPinCodeMessage;
    private ImageView ivPinCodeStatus;

    private PinCodePresenter presenter;
    private PinCodeActivityType activityType;
    private PinCodeRepository pinCodeRepository;
    /**
     * Stays false unless a closable factory method added CAN_BE_CLOSED, in which case
     * onBackPressed lets the user leave.
     */
    private boolean canBeClosed = false;
    /**
     * Holds the pending delayed title reset, so a newer error or onStop can cancel it before it
     * fires.
     */
    private Disposable pinCodeErrorTimeOutSubscription;

    public static Intent createCreateIntent(Context context) {
        return new Intent(context, SetPinCodeActivity.class).putExtra(KEY_PIN_CODE_TYPE, PinCodeActivityType.CREATE);
    }

    /**
     * Same as createCreateIntent plus CAN_BE_CLOSED set to true, so the back button may close the
     * screen.
     */
    public static Intent createClosableCreateIntent(Context context) {
        return createCreateIntent(context).putExtra(CAN_BE_CLOSED, true);
    }

    public static Intent createEditIntent(Context context) {
        return new Intent(context, SetPinCodeActivity.class).putExtra(KEY_PIN_CODE_TYPE, PinCodeActivityType.EDIT);
    }

    public static Intent createClosableEditIntent(Context context) {
        return createEditIntent(context).putExtra(CAN_BE_CLOSED, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreenMode();
        setContentView(R.layout.view_pin_code_dialog_content);
        configureView();
        keyboard.setListener(numericKeyboardListener);
        // The mode is stored here and used later by onStart to pick the presenter, so it has to be
        // set before onStart runs.
        activityType = (PinCodeActivityType) getIntent().getSerializableExtra(KEY_PIN_CODE_TYPE);
        if (getIntent().hasExtra(CAN_BE_CLOSED)) {
            canBeClosed = getIntent().getBooleanExtra(CAN_BE_CLOSED, false);
        }
        // The repository has to exist before onStart, because createPresenter hands it to the
        // model it builds.
        pinCodeRepository = new SettingsPinCodeRepository(this);
        eventTracker.trackPage();
    }

    private void configureView() {
        pinsPanelView = findViewById(R.id.pinsPanelView);
        keyboard = findViewById(R.id.numericKeyboard);
        stvPinCodeMessage = findViewById(R.id.tvPincodeStatusTitle);
        ivPinCodeStatus = findViewById(R.id.ivPincodeStatusImage);
    }

    private void setFullscreenMode() {
        new WindowWrapper(getWindow()).setFullscreenMode();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new presenter is built on every start, so coming back to the foreground begins the
        // flow again from the presenter's onStart.
        presenter = createPresenter(activityType);
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        // Cancels the pending title reset first, so its callback cannot touch the views after the
        // screen has stopped.
        unsubscribeSubscriber();
        presenter.onStop();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // When the screen is not closable, back presses are swallowed and only finishWithResult
        // can end the activity.
        if (canBeClosed) {
            super.onBackPressed();
        }
    }

    private void unsubscribeSubscriber() {
        if (pinCodeErrorTimeOutSubscription != null && !pinCodeErrorTimeOutSubscription.isDisposed()) {
            pinCodeErrorTimeOutSubscription.dispose();
        }
    }

    /**
     * Matches each mode to its presenter, model and view callbacks, all sharing one repository;
     * the throw covers any mode not listed in the switch.
     */
    private PinCodePresenter createPresenter(PinCodeActivityType type) {
        switch (type) {
            case CREATE:
                return new CreatePinCodePresenter(createView, new CreatePinCodeModel(pinCodeRepository));
            case EDIT:
                return new EditPinCodePresenter(editView, new EditPinCodeModel(pinCodeRepository));
        }
        throw new RuntimeException("Unhandled PinCodeActivityType: " + type);
    }

    private final NumericKeyboardListener numericKeyboardListener = new NumericKeyboardListener() {
        @Override
        public void onKeyPressed(final Keys key) {
            switch (key) {
                case BACKSPACE:
                    pinsPanelView.onBackPressed();
                    break;
                default:
                    pinsPanelView.onKeyPressed(key);
            }
            // Checked after every key, backspace included, so the presenter gets the PIN as soon
            // as the panel reports it is complete.
            if (pinsPanelView.isPinCodeEntered()) {
                presenter.onPinCodeEntered(pinsPanelView.getEnteredPinCode());
            }
        }
    };

    private void clearPinCodeView() {
        pinsPanelView.replay();
    }

    private void showMessage(final int messageId) {
        messageBuilderFactory.create()
                .setText(messageId)
                .build(this)
                .show();
    }

    private void finishWithResult(final int result) {
        setResult(result);
        finish();
    }

    /**
     * Looks up the string resource and passes it to the String overload.
     */
    private void setInfoBlockContent(final int textId, final int textColor, final int iconId) {
        setInfoBlockContent(getString(textId), textColor, iconId);
    }

    private void setInfoBlockContent(final String text, final int textColor, final int iconId) {
        stvPinCodeMessage.setText(text);
        // textColor and iconId are resource ids, turned into a colour and a drawable through
        // ContextCompat, not raw values.
        stvPinCodeMessage.setTextColor(ContextCompat.getColor(this, textColor));
        ivPinCodeStatus.setImageDrawable(ContextCompat.getDrawable(this, iconId));
    }

    /**
     * Cancels any earlier pending reset, then emits one item after PIN_CODE_ERROR_TIMEOUT seconds
     * that applies the given content. For example, two wrong PINs entered 2 seconds apart drop the
     * first timer, and the title resets 5 seconds after the second one.
     */
    private void setInfoBlockContentWithDelay(final int text, final int color, final int icon) {
        unsubscribeSubscriber();
        pinCodeErrorTimeOutSubscription = Observable.just(new Object())
                .delay(PIN_CODE_ERROR_TIMEOUT, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(final Object o) throws Exception {
                        setInfoBlockContent(text, color, icon);
                    }
                });
    }

    private void finishWithCorrectResult() {
        finishWithResult(ACCESS_GRANTED);
    }

    /**
     * Callbacks for CreatePinCodePresenter; a mismatch between the two entries is shown as a
     * separate message, not in the info block.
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
     * Callbacks for EditPinCodePresenter, which finishes with ACCESS_GRANTED once the PIN is
     * accepted.
     */
    private final Edit.View editView = new Edit.View() {
        @Override
        public void showEnterPinCodeTitle(final boolean isFirst) {
            // isFirst true shows the normal prompt. False shows the error text and icon at once,
            // then schedules the normal prompt to return after the timeout.
            if (isFirst) {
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
            finishWithCorrectResult();
        }
    };
}
