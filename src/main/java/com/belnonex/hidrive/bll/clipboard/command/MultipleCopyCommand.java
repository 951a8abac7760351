/*
 * Copies a list of files: MultipleFileOperationCommand runs one CopyCommand per file, and this
 * class builds the summary messages with the copy-specific message factory from the superclass's
 * success and failure counts.
 */
package com.belnonex.hidrive.bll.clipboard.command;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.bll.clipboard.message_factory.ClipboardOperationMessageFactory;
import com.belnonex.hidrive.bll.clipboard.message_factory.annotations.CopyOperation;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.bll.clipboard.NullCommandListener;
import com.belnonex.hidrive.core.bll.clipboard.command.MultipleFileOperationCommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener;

import java.util.List;

import roboguice.RoboGuice;

public class MultipleCopyCommand extends MultipleFileOperationCommand<CopyCommand> {

    private final List<FileInfo> files;

    @Inject
    @CopyOperation
    private ClipboardOperationMessageFactory clipboardOperationMessageFactory;

    /**
     * @param files - list of FileInfo objects to handle multiple operation command
     */
    public MultipleCopyCommand(ApiClientWrapper apiClientWrapper, List<FileInfo> files, Context context, ICommandListener commandListener) {
        super(apiClientWrapper, files, context, commandListener);
        // Injection runs after super, so the factory is only set once construction ends; it is
        // used later, when the messages are built.
        RoboGuice.getInjector(context)
                .injectMembersWithoutViews(this);
        this.files = files;
    }

    @Override
    protected String getFailMessage() {
        return clipboardOperationMessageFactory.createFailMessage(files, getFailCommandsCount());
    }

    @Override
    protected String getSuccessMessage() {
        return clipboardOperationMessageFactory.createSuccessMessage(files, getSuccessCommandsCount());
    }

    @Override
    protected CopyCommand getCommand(FileInfo file, Context context) {
        // Each per-file command gets NullCommandListener.INSTANCE rather than the outer listener,
        // so the batch does the reporting.
        return new CopyCommand(file, context, NullCommandListener.INSTANCE);
    }

}
