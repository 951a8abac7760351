/*
 * Moves one remote file to a destination folder through an encrypted copy/move gateway set to move
 * mode. After an errorless move it drops the stored remote info for the old path, then on the main
 * thread updates the cache, share link, favorites and event bus. The resulting FileInfo is kept in
 * result, and undo depends on it. Undo moves the file back to the original parent folder through a
 * PasteCommand, and undoMoveCommandListener renames it if the move had given it another name,
 * forwarding undo events to the Clipboard's undo listener.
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
import com.belnonex.hidrive.bll.clipboard.message_factory.annotations.MoveOperation;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.bll.clipboard.FileOperationsCommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.IShareLinksManager;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.event_bus_event.file.FileMovedEvent;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.repository.RemoteFileInfoRepository;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

public class MoveCommand extends FileOperationsCommand {

    @Inject
    private CacheManager cacheManager;
    @Inject
    private IShareLinksManager shareLinksManager;
    @Inject
    @MoveOperation
    private ClipboardOperationMessageFactory clipboardOperationMessageFactory;
    @Inject
    @DefaultWithTimeout
    private ApiClientWrapper apiClientWrapper;
    @Inject
    private RemoteFileInfoRepository remoteFileInfoRepository;

    /**
     * Absent until a move succeeds; onCommandDidFinish fills it from the gateway result, and both
     * undo and the undo listener check it before use, logging a warning when it is absent.
     */
    private Optional<FileInfo> result = Optional.absent();

    public MoveCommand(FileInfo file, Context context, ICommandListener commandListener) {
        super(file, context, commandListener);
    }

    @Override
    public void execute() {
        onCommandDidStart();
        EncryptedCopyMoveGateway moveGateway = new EncryptedCopyMoveGatewayFactoryImpl(apiClientWrapper).create(file, destination);
        moveGateway.setCopyMode(false);
        // A result that carries an error is turned into an Observable error, so it skips the
        // cleanup below and ends in onError. Only an errorless result deletes the stored
        // RemoteFileInfo for the old path and is then passed on unchanged. The work runs on the io
        // scheduler and the callbacks on the main thread, where the success message counts exactly
        // one file.
        moveGateway.execute()
                   .flatMap(result -> (result.getError() == null) ? Observable.just(result) : Observable.error(result.getError()))
                   .flatMap(result -> remoteFileInfoRepository.deleteRemoteFileInfo(new RemoteFileInfo(file.getPath()))
                                                              .andThen(Observable.just(result)))
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(result -> onCommandDidFinish(clipboardOperationMessageFactory
                           .createSuccessMessage(Collections.singletonList(file), 1), result.getResult()), e -> this.onError(e));
    }

    /**
     * Builds the fail message for the single file, counted as one failure, and hands it with the
     * cause to the inherited error reporting.
     */
    private void onError(Throwable e) {
        onError(clipboardOperationMessageFactory.createFailMessage(Collections.singletonList(file), 1), e);
    }

    @Override
    public void undo() {
        if (result.isPresent()) {
            // Uses the name from the move result, not the original name, because the file may have
            // landed under a different name. A move names its file by id, so the id of the result
            // goes along.
            FileInfo moved = result.get();
            MoveCommand moveBackCommand = new MoveCommand(new RemoteFileInfo(moved.getId(), concatDestinationPathAndNameForUndo(moved),
                    moved.getName(), moved.isDirectory(), moved.getLastModified(), moved.getCreationTime(), moved.getContentLength(),
                    moved.isHidden(), moved.isReadable(), moved.isWritable(), moved.isTeamfolder(), moved.getMembersCount(),
                    moved.getMHash(), moved.getImageInfo()), context, undoMoveCommandListener);
            // The move back targets the parent folder of the original path, so /a/b/doc.txt gives
            // /a/b. Its events go to undoMoveCommandListener rather than to this command's own
            // listener.
            PasteCommand pasteCommand = new PasteCommand(new RemoteFileInfo(getPathWithoutFilename()), moveBackCommand, context, undoMoveCommandListener);
            pasteCommand.execute();
        } else {
            Log.w(getClass().getSimpleName(), "Moved file is absent");
        }
    }

    /**
     * Passes each undo event on to the Clipboard's undo listener. A finished move back is the
     * exception: when the name changed, the undo is only reported once a rename has restored the
     * original name.
     */
    private ICommandListener undoMoveCommandListener = new ICommandListener() {
        @Override
        public void onCommandDidStart(ICommand command) {
            Clipboard.getInstance()
                     .getUndoCommandListener()
                     .onCommandDidStart(command);
        }

        @Override
        public void onCommandDidCancel(ICommand command) {
            Clipboard.getInstance()
                     .getUndoCommandListener()
                     .onCommandDidCancel(command);
        }

        @Override
        public void onCommandDidFinishWithError(ICommand command, String failedMessagePrefix,
                                                Throwable error) {
            Clipboard.getInstance()
                     .getUndoCommandListener()
                     .onCommandDidFinishWithError(command, failedMessagePrefix, error);
        }

        @Override
        public void onCommandDidFinish(ICommand command, String successfulUpdateMessage) {
            if (result.isPresent()) {
                FileInfo info = result.get();
                // Compares decoded names. If the move gave the file a new name, for example
                // doc.txt landing as doc (1).txt, a RenameCommand restores the original display
                // name and reports to the undo listener itself. Otherwise this finish is reported
                // directly.
                if (!file.getDecodedName().equals(info.getDecodedName())) {
                    RemoteFileInfo fileInfoToRename = createFileInfoToRename(info);
                    RenameCommand renameCommand = new RenameCommand(fileInfoToRename, fileInfoDecorator.getDisplayName(file), context, Clipboard.getInstance()
                                                                                                                                                  .getUndoCommandListener());
                    renameCommand.execute();
                } else {
                    Clipboard.getInstance()
                             .getUndoCommandListener()
                             .onCommandDidFinish(command, successfulUpdateMessage);
                }
            } else {
                Log.w(getClass().getSimpleName(), "Moved file is absent");
            }
        }
    };

    /**
     * Addresses the file where the move back leaves it: the original parent folder plus the name
     * from the move result. Name, type and timestamps come from the result; size, flags, member
     * count, hash and image info come from the original file.
     */
    private RemoteFileInfo createFileInfoToRename(FileInfo info) {
        return new RemoteFileInfo("", getPathWithoutFilename() + "/" + info.getName(), info.getName(),
                info.isDirectory(), info.getLastModified(), info.getCreationTime(),
                file.getContentLength(), file.isHidden(), file.isReadable(), file.isWritable(),
                file.isTeamfolder(), file.getMembersCount(), file.getMHash(), file.getImageInfo());
    }

    /**
     * Uses the result's name, so destination /x with result name doc (1).txt gives /x/doc (1).txt;
     * concatDestinationPathAndName below uses the original name instead.
     */
    private String concatDestinationPathAndNameForUndo(FileInfo fileInfo) {
        return destination.getPath() + "/" + fileInfo.getName();
    }

    private String concatDestinationPathAndName() {
        return destination.getPath() + "/" + file.getName();
    }

    /**
     * Cuts at the last '/', so the path must contain one; /a/b/doc.txt gives /a/b.
     */
    private String getPathWithoutFilename() {
        return file.getPath()
                   .substring(0, file.getPath().lastIndexOf("/"));
    }

    /**
     * Stores the result for undo first, then moves the cache entry from the old file to the
     * result. If the file has a share link, its path becomes the destination plus the result's
     * name, or plus the original name when the gateway returned no FileInfo. Favorites and
     * FileMovedEvent both get the old file and the possibly null result, and the inherited finish
     * comes last.
     */
    private void onCommandDidFinish(String successfulUpdateMessage, FileInfo result) {
        this.result = Optional.fromNullable(result);
        cacheManager.moveCacheFile(file, result);
        if (file.hasSharedLink()) {
            shareLinksManager.changePathForSharelink(file.getShareLinkId(),
                    result != null ? concatDestinationPathAndNameForUndo(result) : concatDestinationPathAndName());
        }
        FavoritesController.getInstance().update(file.getPath(), result);
        getEventBus().pushEvent(new FileMovedEvent(file, result));
        super.onCommandDidFinish(successfulUpdateMessage);
    }
}
