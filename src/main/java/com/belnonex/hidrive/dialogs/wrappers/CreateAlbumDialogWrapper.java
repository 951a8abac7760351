/*
 * Shows a dialog with one text field for naming a new album and reports the result through the
 * caller's two actions. A text watcher enables the create button only while the text is non-empty
 * and FileUtils.isValidName accepts it, and the click handler checks validity again before acting.
 * Both buttons record an event against the create-album tracking page before dismissing. The fonts
 * and the tracker are injected in the constructor, and that must happen before createDialog reads
 * customFonts.
 */
package com.belnonex.hidrive.dialogs.wrappers;

import android.content.Context;
import android.text.Editable;

import androidx.annotation.NonNull;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringLocalizedStrategy;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringResLocalizedStrategy;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.ui.stylized.ICustomFonts;
import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;
import com.belnonex.hidrive.core.ui.stylized.dialog.listeners.OnStylizedDialogButtonClickListener;
import com.belnonex.hidrive.core.ui.stylized.dialog.view_factory.StylizedDialogViewFactory;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.views.stylized.DefaultTextWatcher;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.views.stylized.StylizedEditTextDialogView;

import roboguice.RoboGuice;

public class CreateAlbumDialogWrapper {

    @Inject
    private ICustomFonts customFonts;

    @Inject
    private EventTracker tracker;

    private final TrackingPage trackingPage;
    private final StylizedDialog<StylizedEditTextDialogView> dialog;
    private final ParamAction<String> onPositiveClick;
    private final Action onNegativeClick;

    public CreateAlbumDialogWrapper(Context context, ParamAction<String> onPositiveClick, Action onNegativeClick) {
        // This must come before createDialog, which calls customFonts.getMainRegularFont(); if the
        // order were swapped, that call would hit a null field.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.trackingPage = new TrackingPage.CREATE_ALBUM();
        this.onPositiveClick = onPositiveClick;
        this.onNegativeClick = onNegativeClick;
        // The dialog field is assigned last. The text watcher and the create handler read it only
        // when they run, not when they are created.
        dialog = createDialog(context);
    }

    @NonNull
    private StylizedEditTextDialogView createEditTextDialogView(Context context) {
        // The field starts with empty text and a hint, so nothing counts as a valid name until the
        // user types.
        final StylizedEditTextDialogView editTextDialogView = new StylizedEditTextDialogView(context,
                new StringLocalizedStrategy(""),
                new StringResLocalizedStrategy(context, R.string.name_new_album_hint));

        editTextDialogView.setTextWatcher(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                final String text = editTextDialogView.getText();
                // This is recomputed on every edit. Empty text disables the button, and so does a
                // name that isValidName rejects. The length check comes first, so isValidName is
                // never called on an empty string here.
                dialog.setPositiveButtonEnabled(text.length() != 0 && FileUtils.isValidName(text));
            }
        });
        return editTextDialogView;
    }

    public final void show() {
        dialog.show();
    }

    private StylizedDialog<StylizedEditTextDialogView> createDialog(final Context context) {
        return StylizedDialog.newBuilder()
                .setTitle(new StringResLocalizedStrategy(context, R.string.name_new_album))
                .setPositiveButton(new StringResLocalizedStrategy(context, R.string.create), false,
                        new OnStylizedDialogButtonClickListener() {
                            @Override
                            public void onClick(StylizedDialog dialog) {
                                // Reads the outer field rather than the listener's parameter,
                                // because the field is typed with StylizedEditTextDialogView and
                                // so getCustomView gives a view with getText.
                                final String text = CreateAlbumDialogWrapper.this.dialog.getCustomView().getText();
                                // For an invalid name nothing happens and the dialog stays open.
                                // Unlike the watcher, this check has no separate length test.
                                if (FileUtils.isValidName(text)) {
                                    // The caller's action runs first, then the OK event is
                                    // tracked, and only then is the dialog dismissed.
                                    onPositiveClick.execute(text);
                                    tracker.trackAction(trackingPage, new TrackingEvent.OK());
                                    dialog.dismiss();
                                }
                            }
                        })
                .setNegativeButton(new StringResLocalizedStrategy(context, R.string.cancel),
                        new OnStylizedDialogButtonClickListener() {
                            @Override
                            public void onClick(StylizedDialog dialog) {
                                // Cancel always runs the caller's action, tracks the CANCEL event
                                // and then dismisses, with no check on the field's contents.
                                onNegativeClick.execute();
                                tracker.trackAction(trackingPage, new TrackingEvent.CANCEL());
                                dialog.dismiss();
                            }
                        })
                .setButtonsTextColor(R.color.dialog_edit_text_line_color)
                .setTypeface(customFonts.getMainRegularFont())
                .setShowKeyboard(true)
                .setCustomView(new StylizedDialogViewFactory<StylizedEditTextDialogView>() {
                    // The builder gets the edit view from this factory; each create call builds a
                    // new field with its own watcher.
                    @Override
                    public StylizedEditTextDialogView create() {
                        return createEditTextDialogView(context);
                    }
                })
                .build(context);
    }
}
