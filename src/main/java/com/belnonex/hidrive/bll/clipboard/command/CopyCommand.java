/*
 * Copies one file or folder to the clipboard destination through the encrypted copy/move gateway
 * in copy mode, running the request on the io scheduler and reporting on the Android main thread.
 * A success stores the returned copy, so undo can later delete it with a DeleteCommand built from
 * that copy and the destination path.
 */
package com.belnonex.hidrive.bll.clipboard.command;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.DefaultWithTimeout;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedCopyMoveGateway;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedCopyMoveGatewayFactoryImpl;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.bll.clipboard.Clipboard;
import com.belnonex.hidrive.bll.clipboard.message_factory.ClipboardOperationMessageFactory;
import com.belnonex.hidrive.bll.clipboard.message_factory.annotations.CopyOperation;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.bll.clipboard.FileOperationsCommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener;
import com.belnonex.hidrive.core.optional.Optional;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

public class CopyCommand extends FileOperationsCommand {

    @Inject
    @DefaultWithTimeout
    private ApiClientWrapper apiClientWrapper;

    @Inject
    @CopyOperation
    private ClipboardOperationMessageFactory clipboardOperationMessageFactory;

    /**
     * Absent until a copy succeeds; undo reads it to find what to remove.
     */
    private Optional<FileInfo> result = Optional.absent();

    /**
     * Package-private, so only classes in this package create copy commands.
     */
    CopyCommand(FileInfo file, Context context, ICommandListener commandListener) {
        super(file, context, commandListener);
    }

    @Override
    public void execute() {
        onCommandDidStart();
        EncryptedCopyMoveGateway operation = new EncryptedCopyMoveGatewayFactoryImpl(apiClientWrapper).create(file, destination);
        operation.setCopyMode(true);
        operation.execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        commandResult -> {
                            // Failure can arrive inside a normal result or on the stream's error
                            // path. Both end in onError with a fail message for the single file.
                            if (commandResult.getError() != null) {
                                onError(commandResult.getError());
                            } else {
                                result = Optional.fromNullable(commandResult.getResult());
                                // The success message is built for a one-element list with a count
                                // of 1.
                                onCommandDidFinish(clipboardOperationMessageFactory.createSuccessMessage(Collections.singletonList(file), 1));
                            }
                        },
                        this::onError
                );
    }

    private void onError(Throwable ex) {
        onError(clipboardOperationMessageFactory.createFailMessage(Collections.singletonList(file), 1), ex);
    }

    @Override
    public void undo() {
        if (result.isPresent()) {
            FileInfo copiedFile = result.get();
            // The copy's path is rebuilt from the destination and the returned name, so /docs plus
            // a.txt gives /docs/a.txt. The id comes from the source file and every other field
            // from the copy.
            String path = destination.getPath() + "/" + copiedFile.getName();
            RemoteFileInfo file = new RemoteFileInfo(this.file.getId(),
                    path,
                    copiedFile.getName(),
                    copiedFile.isDirectory(),
                    copiedFile.getLastModified(),
                    copiedFile.getCreationTime(),
                    copiedFile.getContentLength(),
                    copiedFile.isHidden(),
                    copiedFile.isReadable(),
                    copiedFile.isWritable(),
                    copiedFile.isTeamfolder(),
                    copiedFile.getMembersCount(),
                    copiedFile.getMHash(),
                    copiedFile.getImageInfo());
            // The delete reports to the clipboard's undo listener, not to this command's listener.
            new DeleteCommand(file, context, Clipboard.getInstance().getUndoCommandListener()).execute();
        } else {
            // Without a stored copy, undo only logs a warning.
            Log.w(getClass().getSimpleName(), "Copied file is absent");
        }
    }
}
