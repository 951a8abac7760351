/*
 * Deletes a batch of remote files and folders with two delete gateway calls, one for directories
 * and one for other files, and zips them into one DeleteFs result. execute first marks the batch
 * as in progress in the shared CurrentlyProcessingClipboardFilesRepositry. Each reported outcome
 * builds its message through getFailMessage or getSuccessMessage, and both remove the batch from
 * that repository again. A success pushes one FileDeletedEvent per file. The class is its own
 * ICommandListener and forwards events to an optional outer listener; undo does nothing.
 */
package com.belnonex.hidrive.bll.clipboard.command;

import android.content.Context;

import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode;
import com.belnonex.hidrive.bll.clipboard.CurrentlyProcessingClipboardFilesRepositry;
import com.belnonex.hidrive.bll.clipboard.message_factory.ClipboardOperationMessageFactory;
import com.belnonex.hidrive.bll.clipboard.message_factory.annotations.DeleteOperation;
import com.belnonex.hidrive.core.api.bll.filesystem.delete_fs.DeleteFsGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.DeleteFs;
import com.belnonex.hidrive.core.api.dal.FSDeleteFail;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener;
import com.belnonex.hidrive.core.eventbus.EventBus;
import com.belnonex.hidrive.core.predicate.hidrivesdk.GatewayTimeoutApiExceptionPredicate;
import com.belnonex.hidrive.event_bus_event.file.FileDeletedEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class MultipleBatchDeleteCommand implements ICommand, ICommandListener {
    private final ApiClientWrapper apiClientWrapper;
    private final List<FileInfo> fileInfos;
    /**
     * May be null; every method that forwards to it checks it first.
     */
    private ICommandListener commandListener;

    @Inject
    @DeleteOperation
    private ClipboardOperationMessageFactory clipboardOperationMessageFactory;
    @Inject
    public CurrentlyProcessingClipboardFilesRepositry currentlyProcessingClipboardFilesRepositry;
    @Inject
    private EventBus eventBus;

    /**
     * Injection runs in the constructor, so the message factory, repository and event bus are
     * ready before execute.
     */
    public MultipleBatchDeleteCommand(ApiClientWrapper apiClientWrapper, List<FileInfo> fileInfos, Context context, ICommandListener commandListener) {
        this.apiClientWrapper = apiClientWrapper;
        this.commandListener = commandListener;
        RoboGuice.getInjector(context)
                .injectMembersWithoutViews(this);

        this.fileInfos = fileInfos;
    }

    @Override
    public void execute() {
        if (commandListener != null) {
            commandListener.onCommandDidStart(MultipleBatchDeleteCommand.this);
        }

        // A null or empty list stops after the start event, without touching the repository or
        // reporting any finish.
        if (fileInfos == null || fileInfos.isEmpty()) {
            return;
        }
        currentlyProcessingClipboardFilesRepositry.addAll(fileInfos);
        getDeleteRequestForDirectoriesAndFiles().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleteFsDomainGatewayResult -> {
                    Throwable error = deleteFsDomainGatewayResult.getError();
                    // A timeout is not treated as a failure: the flow goes on to inspect the
                    // result as if the request had gone through. Any other error fails the whole
                    // batch, with every file counted as failed.
                    if (error != null && !isTimeoutError(error)) {
                        onCommandDidFinishWithError(null, getFailMessage(fileInfos.size()), error);
                        return;
                    }

                    // A single done entry counts as success for the whole batch and sends delete
                    // events for every file given. Only an empty done list is reported as an
                    // error, counted by the failed entries in the result.
                    if (!deleteFsDomainGatewayResult.getResult()
                            .getDone()
                            .isEmpty()) {
                        pushEventBusDeleteEvents(fileInfos);
                        onCommandDidFinish(MultipleBatchDeleteCommand.this, getSuccessMessage());
                    } else {
                        onCommandDidFinishWithError(null, getFailMessage(deleteFsDomainGatewayResult.getResult()
                                .getFailedException()
                                .size()), new Exception("Failed to remove files"));
                    }

                }, e -> {
                    onCommandDidFinishWithError(null, getFailMessage(fileInfos.size()), e);
                });
    }

    private void pushEventBusDeleteEvents(List<FileInfo> fileInfos) {
        Stream.of(fileInfos).forEach(fileInfo -> eventBus.pushEvent(new FileDeletedEvent(fileInfo)));
    }

    @Override
    public void undo() {
    }

    /**
     * Pairs the first result of each observable. A directory error wins over a file error and is
     * passed on as is. Without errors the done and failed lists are merged: 2 folders done plus 3
     * files done and 1 failed gives 5 done and 1 failed.
     */
    private Observable<DomainGatewayResult<DeleteFs>> getDeleteRequestForDirectoriesAndFiles() {
        return Observable.zip(createDirectoriesDeleteObservable(),
                createFilesDeleteObservable(),
                (deleteDirectories, deleteFiles) -> {
                    Throwable dirError = deleteDirectories.getError();
                    Throwable fileError = deleteFiles.getError();
                    if (dirError != null) {
                        return deleteDirectories;
                    }
                    if (fileError != null) {
                        return deleteFiles;
                    }

                    ArrayList<FileInfo> done = new ArrayList<>();
                    done.addAll(deleteDirectories.getResult()
                            .getDone());
                    done.addAll(deleteFiles.getResult()
                            .getDone());

                    ArrayList<FSDeleteFail> failed = new ArrayList<>();
                    failed.addAll(deleteDirectories.getResult()
                            .getFailedException());
                    failed.addAll(deleteFiles.getResult()
                            .getFailedException());

                    DeleteFs deleteFs = new DeleteFs(done, failed);
                    return new DomainGatewayResult<>(deleteFs);
                });
    }

    /**
     * Only non-directory entries go here. The transformer turns them into the list sent to the
     * gateway; an empty list skips the request and emits an empty DeleteFs so the zip still gets a
     * value.
     */
    private Observable<DomainGatewayResult<DeleteFs>> createFilesDeleteObservable() {
        return Observable.fromIterable(fileInfos)
                .filter(fileInfo -> !fileInfo.isDirectory())
                .toList()
                .flatMap(files -> new EncryptedFileInfoToKeysAndOverflowFileInfosTransformer().transform(files))
                .flatMapObservable(keysAndOverflowFileInfos -> {
                    if (keysAndOverflowFileInfos.isEmpty()) {
                        return Observable.just(new DomainGatewayResult<>(new DeleteFs(new ArrayList<>(),
                                new ArrayList<>())));
                    } else {
                        return new DeleteFsGatewayFactoryImpl(apiClientWrapper).create(keysAndOverflowFileInfos, false)
                                .execute()
                                .map(getIgnoreEncryptionOverflowNotFoundErrorsDomainGatewayResultFunction());
                    }
                });
    }

    /**
     * Reclassifies failures. An entry whose file name ends in ".n" and whose code maps to
     * ErrorCode.NOT_FOUND moves into done; every other failure stays failed. A result that has an
     * error, or has no DeleteFs, passes through untouched.
     */
    private Function<DomainGatewayResult<DeleteFs>, DomainGatewayResult<DeleteFs>> getIgnoreEncryptionOverflowNotFoundErrorsDomainGatewayResultFunction() {
        return deleteFsDomainGatewayResult -> {
            if (deleteFsDomainGatewayResult.getError() == null && deleteFsDomainGatewayResult.getResult() != null) {
                List<FileInfo> done = new ArrayList<>(deleteFsDomainGatewayResult.getResult()
                        .getDone());
                List<FSDeleteFail> failedExceptions = new ArrayList<>();
                for (FSDeleteFail failedException : deleteFsDomainGatewayResult.getResult()
                        .getFailedException()) {
                    boolean fileWasEncryptionOverflow = failedException.getRemoteFileInfo() != null
                            && failedException.getRemoteFileInfo()
                            .getName()
                            .endsWith(".n")
                            && failedException.getCode() != null
                            && ErrorCode.Companion.byCode(failedException.getCode()) == ErrorCode.NOT_FOUND;
                    if (fileWasEncryptionOverflow) {
                        done.add(failedException.getRemoteFileInfo());
                    } else {
                        failedExceptions.add(failedException);
                    }
                }
                deleteFsDomainGatewayResult = new DomainGatewayResult<>(new DeleteFs(done, failedExceptions));
            }
            return deleteFsDomainGatewayResult;
        };
    }

    /**
     * Directories go in one request with the flag true, where files use false. With no directories
     * an empty DeleteFs is emitted so the zip still fires.
     */
    private Observable<DomainGatewayResult<DeleteFs>> createDirectoriesDeleteObservable() {
        return Observable.fromIterable(fileInfos)
                .filter(FileInfo::isDirectory)
                .toList()
                .flatMapObservable(directories -> {
                    if (directories.isEmpty()) {
                        return Observable.just(new DomainGatewayResult<>(new DeleteFs(new ArrayList<>(),
                                new ArrayList<>())));
                    } else {
                        return new DeleteFsGatewayFactoryImpl(apiClientWrapper).create(directories, true)
                                .execute();
                    }
                });
    }

    /**
     * Counts both a socket timeout and a gateway timeout reported by the API.
     */
    private boolean isTimeoutError(Throwable e) {
        return e instanceof SocketTimeoutException || new GatewayTimeoutApiExceptionPredicate().satisfied(e);
    }

    /**
     * The argument is ignored; the batch was fixed at construction.
     */
    @Override
    public void execute(FileInfo args) {
        this.execute();
    }

    @Override
    public void setCommandListener(ICommandListener commandListener) {
        this.commandListener = commandListener;
    }

    /**
     * Has a side effect: it releases the batch from the in-progress repository before building the
     * message, so call it only once the operation is over.
     */
    protected String getFailMessage(int failedCount) {
        currentlyProcessingClipboardFilesRepositry.removeAll(fileInfos);
        return clipboardOperationMessageFactory.createFailMessage(fileInfos, failedCount);
    }

    /**
     * Also releases the batch, and reports every file in the list as deleted.
     */
    protected String getSuccessMessage() {
        currentlyProcessingClipboardFilesRepositry.removeAll(fileInfos);
        return clipboardOperationMessageFactory.createSuccessMessage(fileInfos, fileInfos.size());
    }

    @Override
    public void onCommandDidStart(ICommand command) {
        if (commandListener != null) {
            commandListener.onCommandDidStart(command);
        }
    }

    @Override
    public void onCommandDidCancel(ICommand command) {
        // A cancel reaches the outer listener as a finish that carries the fail message, and
        // building that message also releases the batch.
        if (commandListener != null) {
            commandListener.onCommandDidFinish(command, getFailMessage(fileInfos.size()));
        }
    }

    @Override
    public void onCommandDidFinishWithError(ICommand command, String failedMessagePrefix, Throwable error) {
        // Drops the command argument and passes null, matching the error calls made in execute.
        if (commandListener != null) {
            commandListener.onCommandDidFinishWithError(null, failedMessagePrefix, error);
        }
    }

    @Override
    public void onCommandDidFinish(ICommand command, String successfulUpdateMessage) {
        // Always names this batch as the finished command, whatever command was passed in.
        if (commandListener != null) {
            commandListener.onCommandDidFinish(MultipleBatchDeleteCommand.this, successfulUpdateMessage);
        }
    }
}
