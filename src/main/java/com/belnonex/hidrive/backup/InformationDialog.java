/*
 * Shows a dialog with a title, a message and two text views acting as buttons, whose strings come
 * from LocalizedTextStrategy objects resolved when the dialog is created. Clicking either text
 * runs its configured action, which defaults to a no-op; the shown click handlers do not dismiss
 * the dialog.
 */
package com.belnonex.hidrive.backup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.localized.LocalizedTextStrategy;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;

public class InformationDialog extends Dialog {
    private final LocalizedTextStrategy title;
    private final LocalizedTextStrategy message;
    private final LocalizedTextStrategy positiveText;
    private final LocalizedTextStrategy negativeText;

    private Action positiveClickAction = NullAction.INSTANCE;
    private Action negativeClickAction = NullAction.INSTANCE;

    public InformationDialog(Context context, LocalizedTextStrategy title, LocalizedTextStrategy message, LocalizedTextStrategy positiveText, LocalizedTextStrategy negativeText) {
        super(context);

        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.information_dialog);

        TextView titleTxt = findViewById(R.id.tvTitle);
        TextView messageTxt = findViewById(R.id.tvMessage);
        TextView positiveTxt = findViewById(R.id.tvPositive);
        TextView negativeTxt = findViewById(R.id.tvNegative);

        // Strings are resolved here in onCreate, not in the constructor.
        titleTxt.setText(title.getLocalizedString());
        messageTxt.setText(message.getLocalizedString());
        positiveTxt.setText(positiveText.getLocalizedString());
        negativeTxt.setText(negativeText.getLocalizedString());

        positiveTxt.setOnClickListener(v -> {
            // The field is read at click time, so an action set after the dialog is shown still
            // takes effect.
            positiveClickAction.execute();
        });

        negativeTxt.setOnClickListener(v -> {
            negativeClickAction.execute();
        });
    }

    public final void setPositiveButtonClickAction(Action action){
        // A null argument becomes NullAction.INSTANCE, so the click handlers never need a null
        // check.
        positiveClickAction = action != null ? action : NullAction.INSTANCE;
    }

    public final void setNegativeButtonClickAction(Action action){
        negativeClickAction = action != null ? action : NullAction.INSTANCE;
    }
}
