/*
 * Renames one remote file. It first checks the cached parent listing for a name clash and then
 * calls the encrypted rename gateway on the io scheduler. A successful result replaces the old
 * RemoteFileInfo in the repository before the outcome is delivered on the main thread. A local
 * clash, an error carried in a result and a thrown error all end in the private onError. Undo does
 * nothing.
 */
package com.belnonex.hidrive.bll.clipboard.command;

import android.content.Context;

import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedRenameGatewayFactoryImpl;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ApiException;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.bll.clipboard.FileOperationsCommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.predicate.hidrivesdk.ConflictApiExceptionPredicate;
import com.belnonex.hidrive.db.room.annotation.FilesDatabase;
import com.belnonex.hidrive.repository.RemoteFileInfoRepository;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RenameCommand extends FileOperationsCommand {

    /**
     * Message for the conflict exception raised by the local name check.
     */
    private static final String CONFLICT_SERVER_MESSAGE = "A file with the same name already exists";

    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;

    @Inject
    @FilesDatabase
    private Scheduler databaseScheduler;

    @Inject
    private RemoteFileInfoRepository remoteFileInfoRepository;

    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;

    private final String newFileName;

    RenameCommand(FileInfo file, String newFileName, Context ctx, ICommandListener listener) {
        super(file, ctx, listener);
        this.newFileName = newFileName;
    }

    @Override
    public void undo() {
    }

    @Override
    public void execute() {
        onCommandDidStart();
        // The start is signalled before the name check, so a listener sees a start even when the
        // local check fails at once.
        runRenameGateway(newFileName);
    }

    private void runRenameGateway(String newName) {
        if (hasChildWithTheSameName()) {
            // The clash is reported as an ApiException with ErrorCode.CONFLICT and goes through
            // the same onError mapping as gateway failures; no request is sent.
            onError(new ApiException(ErrorCode.CONFLICT, CONFLICT_SERVER_MESSAGE));
            return;
        }
        final RenameCommand renameCommand = this;
        new EncryptedRenameGatewayFactoryImpl(apiClientWrapper)
                .create(file, newName)
                .execute()
                .flatMapSingle(domainGatewayResult -> updateCachedFileInfo(domainGatewayResult.getResult())
                        .toSingleDefault(domainGatewayResult))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(domainGatewayResult -> onGatewayResult(domainGatewayResult),
                        throwable -> renameCommand.onError(throwable));
    }

    private boolean hasChildWithTheSameName() {
        // With no cached parent the check is skipped and the gateway decides. For example,
        // renaming to "a.txt" in a cached folder that holds "a.txt" fails here, because decoded
        // names are compared with equals.
        RemoteFileInfo parentDirectory = cachedRemoteFileMgr.findParent(file);
        return parentDirectory != null &&
                parentDirectory.getChilds().size() > 0 &&
                Stream.of(parentDirectory.getChilds())
                        .map(FileInfo::getDecodedName)
                        .anyMatch(fileName -> fileName.equals(newFileName));
    }

    private Completable updateCachedFileInfo(FileInfo renamedFileInfo) {
        // A null result leaves the cache as it is. Otherwise the old row is deleted before the
        // renamed one is stored on the database scheduler, and the stored value is dropped. Both
        // casts need RemoteFileInfo instances.
        return (renamedFileInfo == null) ? Completable.complete() :
                remoteFileInfoRepository
                        .deleteRemoteFileInfo((RemoteFileInfo) file)
                        .andThen(remoteFileInfoRepository.putRemoteFileInfo((RemoteFileInfo) renamedFileInfo))
                        .subscribeOn(databaseScheduler)
                        .ignoreElement();
    }

    private void onGatewayResult(DomainGatewayResult<FileInfo> gatewayResult) {
        // A result can carry an error without the stream failing, so the error is checked here and
        // routed to the same handling.
        if (gatewayResult.getError() == null) {
            onCommandDidFinish(context.getString(R.string.file_renamed_message));
        } else {
            onError(gatewayResult.getError());
        }
    }

    private void onError(Throwable error) {
        // Conflict errors get the already-exists text and every other error gets the generic
        // rename-failure text; the original throwable is passed along with it.
        int messageResId = (new ConflictApiExceptionPredicate().satisfied(error)) ?
                R.string.folder_file_already_exists :
                R.string.cant_rename;
        onError(context.getString(messageResId), error);
    }

}
