/*
 * Runs a batch move as one MoveCommand per FileInfo through the MultipleFileOperationCommand base.
 * The per-file commands report to NullCommandListener, so outcome reporting is left to this batch.
 * The files are added to the shared processing repository after super.execute() returns and
 * removed when the success or fail message is built. The texts come from the move-qualified
 * message factory.
 */
package com.belnonex.hidrive.bll.clipboard.command;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.bll.clipboard.CurrentlyProcessingClipboardFilesRepositry;
import com.belnonex.hidrive.bll.clipboard.message_factory.ClipboardOperationMessageFactory;
import com.belnonex.hidrive.bll.clipboard.message_factory.annotations.MoveOperation;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.bll.clipboard.NullCommandListener;
import com.belnonex.hidrive.core.bll.clipboard.command.MultipleFileOperationCommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class MultipleMoveCommand extends MultipleFileOperationCommand<MoveCommand> {

    private final List<FileInfo> files;

    @Inject
    @MoveOperation
    private ClipboardOperationMessageFactory clipboardOperationMessageFactory;

    @Inject
    private CurrentlyProcessingClipboardFilesRepositry currentlyProcessingClipboardFilesRepositry;

    public MultipleMoveCommand(ApiClientWrapper apiClientWrapper, List<FileInfo> files,
                               Context context, ICommandListener listener) {
        super(apiClientWrapper, files, context, listener);
        this.files = files;
        // Injection fills in the factory and the repository. Neither is used until after
        // construction, so it does not matter that this runs after the files assignment.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    public void execute() {
        super.execute();
        currentlyProcessingClipboardFilesRepositry.addAll(files);
    }

    public List<FileInfo> getFiles() {
        // Returns a copy, so callers cannot add to or remove from the list this command uses for
        // repository bookkeeping and messages.
        return new ArrayList<>(files);
    }

    @Override
    protected MoveCommand getCommand(FileInfo fileInfo, Context context) {
        return new MoveCommand(fileInfo, context, NullCommandListener.INSTANCE);
    }

    @Override
    protected String getSuccessMessage() {
        currentlyProcessingClipboardFilesRepositry.removeAll(files);
        return clipboardOperationMessageFactory.createSuccessMessage(files, getSuccessCommandsCount());
    }

    @Override
    protected String getFailMessage() {
        currentlyProcessingClipboardFilesRepositry.removeAll(files);
        return clipboardOperationMessageFactory.createFailMessage(files, getFailCommandsCount());
    }
}
