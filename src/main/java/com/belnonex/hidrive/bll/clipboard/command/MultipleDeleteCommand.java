/*
 * Runs a batch delete as one DeleteCommand per FileInfo through the MultipleFileOperationCommand
 * base and builds the text shown for the outcome. Each per-file command reports to
 * NullCommandListener, so only this batch reports through its own listener. The selected files are
 * added to the injected CurrentlyProcessingClipboardFilesRepositry after super.execute() returns,
 * and removed again when either the success or the fail message is requested. The text comes from
 * the delete-qualified message factory, except when a collected error is an insufficient-storage
 * failure.
 */
package com.belnonex.hidrive.bll.clipboard.command;

import android.content.Context;

import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.bll.clipboard.CurrentlyProcessingClipboardFilesRepositry;
import com.belnonex.hidrive.bll.clipboard.message_factory.ClipboardOperationMessageFactory;
import com.belnonex.hidrive.bll.clipboard.message_factory.annotations.DeleteOperation;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.bll.clipboard.NullCommandListener;
import com.belnonex.hidrive.core.bll.clipboard.command.MultipleFileOperationCommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener;
import com.belnonex.hidrive.core.predicate.hidrivesdk.InsufficientStorageApiExceptionPredicate;

import java.util.List;

import roboguice.RoboGuice;

public class MultipleDeleteCommand extends MultipleFileOperationCommand<DeleteCommand> {

    private final List<FileInfo> files;

    @Inject
    @DeleteOperation
    private ClipboardOperationMessageFactory clipboardOperationMessageFactory;

    @Inject
    public CurrentlyProcessingClipboardFilesRepositry currentlyProcessingClipboardFilesRepositry;

    public MultipleDeleteCommand(ApiClientWrapper apiClientWrapper, List<FileInfo> files, Context context,
                                 ICommandListener listener) {
        super(apiClientWrapper, files, context, listener);
        // Field injection runs here, so the annotated message factory and the repository are set
        // before any other method of this instance uses them.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.files = files;
    }

    @Override
    protected String getSuccessMessage() {
        // Removing the files from the repository happens as a side effect of building the message,
        // so the message getters are where this batch's bookkeeping ends.
        currentlyProcessingClipboardFilesRepositry.removeAll(files);
        return clipboardOperationMessageFactory.createSuccessMessage(files, getSuccessCommandsCount());
    }

    @Override
    protected String getFailMessage() {
        currentlyProcessingClipboardFilesRepositry.removeAll(files);
        // A single insufficient-storage error among the collected errors replaces the factory text
        // for the whole batch, and that template receives only the failure count.
        if (containsInsufficientStorageError()) {
            return formatMessage(R.string.error_multiple_delete_template_insufficient_storafe, getFailCommandsCount());
        }
        return clipboardOperationMessageFactory.createFailMessage(files, getFailCommandsCount());
    }

    @Override
    public void execute() {
        super.execute();
        currentlyProcessingClipboardFilesRepositry.addAll(files);
    }

    @Override
    protected DeleteCommand getCommand(FileInfo fileInfo, Context context) {
        return new DeleteCommand(fileInfo, context, NullCommandListener.INSTANCE);
    }

    private boolean containsInsufficientStorageError() {
        // A new predicate tests each throwable from getErrors(); anyMatch stops at the first match
        // and gives false when there are no errors.
        return Stream.of(getErrors()).anyMatch(throwable ->
                new InsufficientStorageApiExceptionPredicate().satisfied(throwable));
    }

    private String formatMessage(int templateResId, int itemsCount) {
        // Resolves the string resource through the inherited context and formats the count into
        // it.
        return String.format(context.getString(templateResId), itemsCount);
    }
}
