/*
 * Provides a password field for a share link, with a checkbox that shows or hides the typed
 * characters. Each edit is checked with Validator, and the result goes to the registered
 * ParamAction. The field's bottom line and the info text are recolored to the accent color when
 * the password is valid and to red when it is not. The typed text is saved into a Bundle and
 * restored from it through the SavingStateView methods.
 */
package com.belnonex.hidrive.views.share_edit;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullParamAction;
import com.belnonex.hidrive.core.ui.stylized.StylizedTextView;
import com.belnonex.hidrive.core.ui.stylized.dialog.SavingStateView;
import com.belnonex.hidrive.core.views.view_wrappers.EditTextWrapper;
import com.belnonex.hidrive.utils.Validator;

public class ShareLinkPasswordDialogView extends LinearLayout implements SavingStateView {

    private final String SAVED_PASSWORD_KEY = "SAVED_PASSWORD_KEY";
    private final int SUCCESS_COLOR = R.color.accent_color;
    private final int ERROR_COLOR = android.R.color.holo_red_dark;

    private CheckBox showPasswordCb;
    private EditText passwordEt;
    private StylizedTextView passwordInfo;
    /**
     * Both listeners start as null objects, so edits and checkbox toggles can call them before any
     * setter has run.
     */
    private ParamAction<Boolean> passwordChangeListener = new NullParamAction<>();
    private Action showPasswordListener = NullAction.INSTANCE;
    private View showPasswordContainer;

    public ShareLinkPasswordDialogView(Context context) {
        this(context, null);
    }

    public ShareLinkPasswordDialogView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The layout is inflated into this view first, because findViews looks up its ids among
        // the inflated children.
        inflate(context, R.layout.view_password_dialog, this);
        findViews();
        configureViews();
    }

    private void findViews() {
        showPasswordCb = (CheckBox) findViewById(R.id.showPasswordCb);
        passwordEt = (EditText) findViewById(R.id.passwordEt);
        passwordInfo = (StylizedTextView) findViewById(R.id.passwordInfo);
        showPasswordContainer = findViewById(R.id.showPasswordContainer);
    }

    private void configureViews() {
        // The field starts with the accent-colored line, while the info text keeps its layout
        // color until the first text change.
        new EditTextWrapper<>(passwordEt).setBottomLineColor(ContextCompat.getColor(getContext(), R.color.accent_color));
        setListeners();
    }

    private void setListeners() {
        showPasswordCb.setOnCheckedChangeListener(onCheckedChangeListener);
        // A TextWatcher also fires on setText, so setPassword and restoreSavedState also trigger
        // validation and notify the listener.
        passwordEt.addTextChangedListener(onPasswordChangeListener);
        showPasswordContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the container flips the checkbox, and the flip runs through
                // onCheckedChangeListener like a direct tap would.
                showPasswordCb.setChecked(!showPasswordCb.isChecked());
            }
        });
    }

    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A checked box selects the visible-password variation and an unchecked one selects
            // the masked variation, both in the text class.
            passwordEt.setInputType(isChecked ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                            : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
            // After the input type changes, the cursor is put back at the end of the current text.
            passwordEt.setSelection(passwordEt.getText().length());
            showPasswordListener.execute();
        }
    };

    private final TextWatcher onPasswordChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This runs on every change, whether it comes from typing or from code.
            onPasswordChange(s.toString());
        }
    };

    public String getPassword() {
        return passwordEt.getText().toString();
    }

    public void setPasswordChangeListener(ParamAction<Boolean> passwordChangeListener) {
        this.passwordChangeListener = passwordChangeListener;
    }

    public void setShowPasswordListener(Action showPasswordListener) {
        this.showPasswordListener = showPasswordListener;
    }

    public final void setPassword(String password) {
        passwordEt.setText(password);
    }

    public void moveCursorToPosition(int position) {
        passwordEt.setSelection(position);
    }

    private void onPasswordChange(String password) {
        // The password counts as valid only when the validator returns exactly 2; any other result
        // gives the error color.
        boolean isValid = Validator.validateSharePassword(password) == 2;
        // The listener is told about validity before the colors change, once per text change.
        passwordChangeListener.execute(isValid);
        int colorId = isValid ? SUCCESS_COLOR : ERROR_COLOR;
        new EditTextWrapper<>(passwordEt).setBottomLineColor(ContextCompat.getColor(getContext(), colorId));
        setPasswordInfoTextColor(ContextCompat.getColor(getContext(), colorId));
    }

    private void setPasswordInfoTextColor(int color) {
        passwordInfo.setTextColor(color);
    }

    @Override
    public Bundle createSavedState() {
        Bundle bundle = new Bundle();
        bundle.putString(SAVED_PASSWORD_KEY, getPassword());
        return bundle;
    }

    @Override
    public void restoreSavedState(Bundle savedState) {
        // If the key is absent, the field is left untouched; the "" default keeps password
        // non-null, so length() can be called safely.
        if (savedState.containsKey(SAVED_PASSWORD_KEY)) {
            String password = savedState.getString(SAVED_PASSWORD_KEY, "");
            setPassword(password);
            // The cursor goes to the end of the restored text, for example to position 5 for
            // "abc12".
            moveCursorToPosition(password.length());
        }
    }
}
