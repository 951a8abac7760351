/*
 * Builds dialog content with a text field, a description that can be hidden, and a checkbox. The
 * constructor injects members, inflates the layout, and fills text and hint from localized
 * strategies. Text edits are forwarded to a replaceable DefaultTextWatcher. Saved state holds only
 * the field's text; the checkbox state is not saved.
 */
package com.belnonex.hidrive.views.stylized;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.localized.LocalizedTextStrategy;
import com.belnonex.hidrive.core.ui.stylized.ICustomFonts;
import com.belnonex.hidrive.core.ui.stylized.dialog.SavingStateView;
import com.belnonex.hidrive.core.views.stylized.DefaultTextWatcher;
import com.belnonex.hidrive.core.views.stylized.NullDefaultTextWatcher;
import com.belnonex.hidrive.core.views.view_wrappers.EditTextWrapper;

import roboguice.RoboGuice;

public class StylizedEditTextDialogView extends LinearLayout implements SavingStateView {

    /**
     * This is the Bundle key for the field's text in createSavedState and restoreSavedState.
     */
    private final String SAVED_TEXT_KEY = "SAVED_TEXT_KEY";

    private EditText editText;
    private TextView descriptionText;
    private CheckBox checkBox;
    /**
     * A null-object default lets the forwarding listener call it without null checks.
     */
    private DefaultTextWatcher textWatcher = NullDefaultTextWatcher.INSTANCE;

    @Inject
    private ICustomFonts customFonts;

    public StylizedEditTextDialogView(Context context, LocalizedTextStrategy initialText, LocalizedTextStrategy hintText) {
        this(context, null, initialText, hintText, null);
    }

    public StylizedEditTextDialogView(Context context, LocalizedTextStrategy initialText, LocalizedTextStrategy hintText, LocalizedTextStrategy description) {
        this(context, null, initialText, hintText, description);
    }

    public StylizedEditTextDialogView(Context context, AttributeSet attrs, LocalizedTextStrategy initialText, LocalizedTextStrategy hintText, LocalizedTextStrategy description) {
        super(context, attrs);
        // Injection runs before inflation, and only non-view members are injected.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        inflate(context, R.layout.view_edittext_dialog_content, this);
        configure(initialText, hintText, description);
    }

    private void configure(LocalizedTextStrategy initialText, LocalizedTextStrategy hintText, LocalizedTextStrategy description) {
        // The width comes from a dimension and the height matches the parent, replacing any params
        // set from attrs.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.menu_dialog_width), LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        editText = (EditText) findViewById(R.id.editText);

        descriptionText = (TextView) findViewById(R.id.descriptionTextView);
        // A null description hides the view with GONE, so it takes no space.
        if (description != null) {
            descriptionText.setText(description.getLocalizedString());
            descriptionText.setVisibility(VISIBLE);
        } else {
            descriptionText.setVisibility(GONE);
        }


        // initialText and hintText must be non-null, or getLocalizedString throws
        // NullPointerException.
        editText.setText(initialText.getLocalizedString());
        editText.setHint(hintText.getLocalizedString());

        // This listener is added after the initial setText, so the initial text never reaches the
        // watcher. It reads the textWatcher field at call time, so setTextWatcher takes effect
        // without registering again.
        editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				textWatcher.afterTextChanged(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				textWatcher.beforeTextChanged(s, start, count, after);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textWatcher.onTextChanged(s, start, before, count);
			}
		});

        EditTextWrapper<EditText> wrapper = new EditTextWrapper<EditText>(editText);
        wrapper.setBottomLineColor(ContextCompat.getColor(getContext(), R.color.dialog_edit_text_line_color));
    }

    /**
     * Allows setting the cursor position in the EditText without selecting any text.
     * @param position the text index to set the cursor
     */
    public final void moveCursorToPosition(int position) {
        editText.setSelection(position);
    }

    /**
     * Both indexes must lie within the current text length, or EditText throws
     * IndexOutOfBoundsException.
     */
    public final void setTextSelection(int start, int stop) {
        editText.setSelection(start, stop);
    }

    public final String getText() {
        return editText.getText().toString();
    }

    /**
     * This triggers the forwarded textWatcher callbacks.
     */
    public final void setText(String newText) {
        editText.setText(newText);
    }

    public final void setDescriptionTextColor(int textColor) {
        descriptionText.setTextColor(getContext().getResources().getColor(textColor));
    }

    /**
     * The description becomes visible even if the view was built without one.
     */
    public final void setDescriptionText(int stringId) {
        descriptionText.setVisibility(VISIBLE);
        descriptionText.setText(stringId);
    }

    public final void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }

    /**
     * All earlier filters, such as a length limit, are replaced by this single filter.
     */
    public final void setInputTextFilter(InputFilter filter) {
    	InputFilter []filters = new InputFilter [] {filter};
        editText.setFilters(filters);
    }
    
    public final void setTextWatcher(DefaultTextWatcher watcher) {
    	textWatcher = watcher;
    }

    public final void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    /**
     * Changing the transformation method, for example toggling password masking, can move the
     * cursor. The old selection is saved first and restored after focus is requested.
     */
    public final void setInputTransformationMethod(TransformationMethod inputMethod) {
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        editText.setTransformationMethod(inputMethod);
        editText.requestFocus();
        editText.setSelection(selectionStart, selectionEnd);
    }

    public final boolean isChecked() {
        return checkBox.isChecked();
    }
    
    /**
     * visibility takes a View constant such as VISIBLE or GONE.
     */
    public final void configureCheckMark(int visibility, int stringId) {
        checkBox.setVisibility(visibility);	
        checkBox.setText(stringId);
    }

	@Override
	public Bundle createSavedState() {
		Bundle bundle = new Bundle();
		bundle.putString(SAVED_TEXT_KEY, getText());
		return bundle;
	}

	@Override
	public void restoreSavedState(Bundle savedState) {
		// A bundle without the key leaves the current text untouched. For example, saved "abc"
		// restores that text with the cursor at position 3.
		if (savedState.containsKey(SAVED_TEXT_KEY)) {
			String savedText = savedState.getString(SAVED_TEXT_KEY, "");
			setText(savedText);
			moveCursorToPosition(savedText.length());
		}
	}
}
