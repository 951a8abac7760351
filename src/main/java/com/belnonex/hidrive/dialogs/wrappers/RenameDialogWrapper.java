/*
 * Shows a rename dialog for a file or folder and hands the accepted new name to a ParamAction. The
 * constructor injects dependencies and splits the item's display name into an editable part and a
 * dot-prefixed extension. The text view is prefilled from that split, restricted by a
 * RenameInputFilter and given a text selection. On confirm the input is checked for validity and
 * length, an event is tracked, and the name (with the original extension re-added when extensions
 * are hidden) goes to the action.
 */
package com.belnonex.hidrive.dialogs.wrappers;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringLocalizedStrategy;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringResLocalizedStrategy;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.message.ToastMessage;
import com.belnonex.hidrive.core.ui.stylized.ICustomFonts;
import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;
import com.belnonex.hidrive.core.ui.stylized.dialog.view_factory.StylizedDialogViewFactory;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.dialogs.stylized.input_filters.RenameInputFilter;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.views.stylized.StylizedEditTextDialogView;

import roboguice.RoboGuice;

public class RenameDialogWrapper {

    /**
     * The limit is compared against the raw typed text in nameIsTooLong, before formatNewFileName
     * may append an extension.
     */
    private static final int FILE_NAME_MAX_LENGTH = 247;

    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    private EventTracker eventTracker;
    @Inject
    private ICustomFonts customFonts;
    @Inject
    @ToastMessage
    private MessageBuilderFactory messageBuilderFactory;

    /**
     * One page instance is shared by the RENAME and CANCEL events.
     */
    private final TrackingPage trackingPage = new TrackingPage.RENAME_DIALOG();

    /**
     * Both fields are overwritten by splitFileName in the constructor; the empty defaults only
     * hold before that runs.
     */
    private String fileNameWithExtension = "";
    private String extension = "";
    private final ParamAction<String> actionConfirm;
    private final FileInfo file;
    private final StylizedDialog<StylizedEditTextDialogView> dialog;

    public RenameDialogWrapper(Context context, FileInfo file, ParamAction<String> actionConfirm) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        // This must follow injection because it reads fileInfoDecorator. It must also come before
        // the dialog view is built, which reads both split fields.
        splitFileName(file);
        this.actionConfirm = actionConfirm;
        this.file = file;
        dialog = createRenameDialog(context, file);
    }

    private StylizedEditTextDialogView createDialogView(Context context) {
        StylizedEditTextDialogView dialogView = new StylizedEditTextDialogView(context,
                new StringLocalizedStrategy(fileNameWithExtension),
                new StringResLocalizedStrategy(context, R.string.new_file_name));
        dialogView.setInputTextFilter(new RenameInputFilter(extension));
        // The selection covers only the part before the extension. For example, with "report.pdf"
        // and ".pdf" it runs from 0 to 6 and selects "report". With an empty extension the whole
        // text is selected.
        dialogView.setTextSelection(0, fileNameWithExtension.length() - extension.length());
        return dialogView;
    }

    public void showDialog() {
        dialog.show();
    }

    private StylizedDialog<StylizedEditTextDialogView> createRenameDialog(Context context, FileInfo file) {
        return StylizedDialog.newBuilder()
                .setTitle(new StringResLocalizedStrategy(context, file.isDirectory() ? R.string.rename_folder : R.string.rename_file))
                .setPositiveButton(new StringResLocalizedStrategy(context, R.string.rename), dialog -> {
                    // The text is read through the field this.dialog, whose custom view holds the
                    // edit box, not through the lambda's parameter.
                    String newName = this.dialog.getCustomView().getText();
                    // Dismiss is only called in the final branch, so an invalid or too long name
                    // shows a toast and leaves the dialog open for another try.
                    if (!FileUtils.isValidName(newName)) {
                        messageBuilderFactory.create()
                                .setText(context.getString(R.string.cant_rename))
                                .build(context)
                                .show();
                    } else if (nameIsTooLong(newName)) {
                        // The toast wording depends on whether the item is a folder or a file.
                        messageBuilderFactory.create()
                                .setText(context.getString(file.isDirectory() ? R.string.folder_name_is_too_long : R.string.file_name_is_too_long))
                                .build(context)
                                .show();
                    } else {
                        eventTracker.trackAction(trackingPage, new TrackingEvent.RENAME());
                        actionConfirm.execute(formatNewFileName(newName));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(new StringResLocalizedStrategy(context, R.string.cancel), dialog -> {
                    eventTracker.trackAction(trackingPage, new TrackingEvent.CANCEL());
                    dialog.dismiss();
                })
                .setButtonsTextColor(R.color.dialog_edit_text_line_color)
                .setTypeface(customFonts.getMainRegularFont())
                .setShowKeyboard(true)
                .setCustomView(new StylizedDialogViewFactory<StylizedEditTextDialogView>() {
                    @Override
                    public StylizedEditTextDialogView create() {
                        return createDialogView(context);
                    }
                })
                .build(context);
    }

    private boolean nameIsTooLong(final String newName) {
        return newName.length() > FILE_NAME_MAX_LENGTH;
    }

    private void splitFileName(final FileInfo file) {
        if (file.isDirectory()) {
            // Folders keep their whole display name and get no extension, so the filter and
            // selection treat the entire name as editable.
            fileNameWithExtension = fileInfoDecorator.getDisplayName(file);
            extension = "";
        } else {
            fileNameWithExtension = FileUtils.extractFileName(fileInfoDecorator.getDisplayName(file));
            extension = getFileExtension(file);
        }
    }

    private String getFileExtension(final FileInfo file) {
        String extension = FileUtils.extractFileExtension(fileInfoDecorator.getDisplayName(file));
        // Only extensions that Android's MimeTypeMap knows are kept, prefixed with a dot. Any
        // other extension yields an empty string, so its text is treated as part of the editable
        // name.
        return MimeTypeMap.getSingleton().hasExtension(extension) ? String.format(".%s", extension) : "";
    }

    private String formatNewFileName(String newName) {
        // When extensions are shown, the user edits the full name and it is passed on as typed.
        // Otherwise the original extension is appended from the decoded name. For example, "notes"
        // with the decoded name "a.txt" becomes "notes.txt". This extension is taken from
        // extractFileExtension directly, without the MimeTypeMap check.
        if (file.isDirectory() || PreferenceSettingsManager.showExtention()) {
            return newName;
        } else {
            return String.format("%s.%s", newName, FileUtils.extractFileExtension(file.getDecodedName()));
        }
    }
}
