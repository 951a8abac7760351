/*
 * Deletes one file or folder through the encrypted delete gateway, running the request on the io
 * scheduler and reporting on the Android main thread. On success it removes the file from the
 * local cache, favorites and encryption manager, posts a FileDeletedEvent, and then hands the
 * status to the base class. Failures go to the base error path and, when set, to a delete
 * listener.
 */
package com.belnonex.hidrive.bll.clipboard.command;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.DefaultWithTimeout;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedDeleteGatewayFactoryImpl;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.bll.clipboard.message_factory.ClipboardOperationMessageFactory;
import com.belnonex.hidrive.bll.clipboard.message_factory.annotations.DeleteOperation;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.bll.clipboard.FileOperationsCommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.DeleteCommandListener;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener;
import com.belnonex.hidrive.core.manager.interfaces.FileCacheManager;
import com.belnonex.hidrive.core.manager.interfaces.IFavoritesController;
import com.belnonex.hidrive.core.predicate.hidrivesdk.GatewayTimeoutApiExceptionPredicate;
import com.belnonex.hidrive.event_bus_event.file.FileDeletedEvent;
import com.belnonex.hidrive.manager.EncryptionManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.Collections;

public class DeleteCommand extends FileOperationsCommand {
    @Inject
    @DefaultWithTimeout
    private ApiClientWrapper apiClientWrapper;
    @Inject
    @DeleteOperation
    private ClipboardOperationMessageFactory clipboardOperationMessageFactory;
    @Inject
    private FileCacheManager fileCacheManager;
    @Inject
    private IFavoritesController favoritesController;
    @Inject
    private EncryptionManager encryptionManager;

    /**
     * Optional extra listener set through setOnDeleteCommandListener; while null it is skipped.
     */
    private DeleteCommandListener deleteCommandListener;

    public DeleteCommand(FileInfo file, Context context, ICommandListener commandListener) {
        super(file, context, commandListener);
        // The base constructor stores the given context first; here it is replaced by that
        // context's application context.
        this.context = new ContextWrapper(context).getApplicationContext();
    }

    @Override
    public void execute() {
        onCommandDidStart();

        new EncryptedDeleteGatewayFactoryImpl(apiClientWrapper).create(file).execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        commandResult -> {
                            Throwable error = commandResult.getError();

                            // A timeout carried inside the result counts as success, so the local
                            // cleanup runs for it too. Errors on the stream's own error path
                            // always go to onError, timeouts included.
                            if (error != null && !isTimeoutError(error)) {
                                onError(error);
                            } else {
                                onCommandDidFinish(clipboardOperationMessageFactory.createSuccessMessage(Collections.singletonList(file), 1));
                            }
                        },
                        this::onError
                );
    }

    /**
     * A timeout is either a SocketTimeoutException or an error that
     * GatewayTimeoutApiExceptionPredicate accepts.
     */
    private boolean isTimeoutError(Throwable error) {
        return error instanceof SocketTimeoutException
                || new GatewayTimeoutApiExceptionPredicate().satisfied(error);
    }

    private void onError(Throwable ex) {
        onError(clipboardOperationMessageFactory.createFailMessage(Collections.singletonList(file), 1), ex);
        if (deleteCommandListener != null) {
            // Called after the base failure message, with the error and the decorator's display
            // name for the file.
            deleteCommandListener.onDeletingError(ex, fileInfoDecorator.getDisplayName(file));
        }
    }

    @Override
    protected void onCommandDidFinish(String operationStatus) {
        if (deleteCommandListener != null) {
            deleteCommandListener.onDeletingDone();
        }
        fileCacheManager.removeCachedFile(file);
        favoritesController.removeFromFavorites(file.getPath());
        encryptionManager.removePath(file.getPath());
        getEventBus().pushEvent(new FileDeletedEvent(file));
        super.onCommandDidFinish(operationStatus);
    }

    public void setOnDeleteCommandListener(DeleteCommandListener listener) {
        deleteCommandListener = listener;
    }

    @Override
    public void undo() {

    }
}
