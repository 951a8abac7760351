/*
 * Moves several remote files into one destination folder. If any file path satisfies the encrypted
 * path predicate, the whole batch goes to a MultipleMoveCommand, which then handles execution,
 * undo and listener changes. Otherwise the file ids go to one move gateway call, and the number of
 * ids it returns decides success. Events reach the outer listener through the ICommandListener
 * methods, which need no null checks because a missing listener is replaced by
 * NullCommandListener.
 */
package com.belnonex.hidrive.bll.clipboard.command;

import android.content.Context;

import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.annotations.DefaultWithTimeout;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.bll.filesystem.move.MoveGatewayFactory;
import com.belnonex.hidrive.core.api.bll.filesystem.move.MoveGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.bll.clipboard.NullCommandListener;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener;
import com.belnonex.hidrive.core.utils.rx.IoToMainObservableTransformer;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class MultipleBatchMoveCommand implements ICommand, ICommandListener {

    private final List<FileInfo> files;
    private final Context context;

    @Inject
    @DefaultWithTimeout
    private ApiClientWrapper apiClientWrapper;
    private FileInfo destinationFolder = null;
    private ICommandListener commandListener;
    private MultipleMoveCommand command;
    private final MoveGatewayFactory moveGatewayFactory;
    @Inject
    private EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate;

    /**
     * Members are injected first because apiClientWrapper is needed right away for the gateway
     * factory and the delegate. setCommandListener runs before command is assigned, so the
     * delegate starts with this object as its listener. Only a later setCommandListener call hands
     * it the outer listener directly.
     */
    public MultipleBatchMoveCommand(List<FileInfo> files, Context context, ICommandListener commandListener) {
        RoboGuice.getInjector(context)
                 .injectMembersWithoutViews(this);
        setCommandListener(commandListener);
        this.files = files;
        this.moveGatewayFactory = new MoveGatewayFactoryImpl(apiClientWrapper);
        this.context = context;
        if (areEncryptedFiles(files)) {
            command = new MultipleMoveCommand(apiClientWrapper, files, context, this);
        }
    }

    @Override
    public void execute() {
        if (command != null) {
            command.execute();
        } else {
            onCommandDidStart(this);
            // destinationFolder is only set by execute(FileInfo), so calling execute() without it
            // reports the empty clipboard error, just as an empty file list does.
            if (files == null || files.isEmpty() || destinationFolder == null) {
                final String message = context.getString(R.string.empty_clipboard);
                onCommandDidFinishWithError(this, message, new Exception(message));
                return;
            }
            final ArrayList<String> sourcePids = getSourcePids(files);
            moveGatewayFactory.create(sourcePids, destinationFolder.getPath())
                              .execute()
                              .compose(new IoToMainObservableTransformer<>())
                              .subscribe(pids -> {
                                  if (pids.getError() != null) {
                                      onCommandDidFinishWithError(this, pids.getError()
                                                                            .getMessage(), pids.getError());
                                  } else {
                                      final int countOfResultPids = pids.getResult()
                                                                        .size();
                                      // Success needs as many returned ids as files: with 5 files
                                      // and 3 ids the error message reports 2 files not moved. A
                                      // thrown error reports every file as failed.
                                      if (countOfResultPids == files.size()) {
                                          onCommandDidFinish(this, context.getString(R.string.success_multiple_files_move_template,
                                                  files.size()));
                                      } else {
                                          final String message = context.getString(R.string.error_multiple_elements_move_template,
                                                  files.size() - countOfResultPids);
                                          onCommandDidFinishWithError(this, message, new Exception(message));
                                      }
                                  }
                              }, e -> onCommandDidFinishWithError(this, context.getString(R.string.error_multiple_elements_move_template,
                                      files.size()), e));
        }
    }

    private boolean areEncryptedFiles(List<FileInfo> files) {
        return Stream.of(files)
                     .map(FileInfo::getPath)
                     .anyMatch(s -> encryptedRemoteFilePathPredicate.satisfied(s));
    }

    private ArrayList<String> getSourcePids(List<FileInfo> files) {
        return (ArrayList<String>)Stream.of(files)
                          .map(FileInfo::getId)
                          .toList();
    }

    @Override
    public void execute(FileInfo fileInfo) {
        if (command != null) {
            command.execute(fileInfo);
        } else {
            destinationFolder = fileInfo;
            execute();
        }
    }

    /**
     * Only the encrypted delegate can undo; a plain batch move does nothing here.
     */
    @Override
    public void undo() {
        if (command != null) {
            command.undo();
        }
    }

    @Override
    public void setCommandListener(ICommandListener commandListener) {
        if (command != null) {
            command.setCommandListener(commandListener);
        }
        // Stores NullCommandListener instead of null so the forwarding methods below can call it
        // without checks.
        this.commandListener = (commandListener == null) ? NullCommandListener.INSTANCE : commandListener;
    }

    @Override
    public void onCommandDidStart(ICommand command) {
        commandListener.onCommandDidStart(command);
    }

    @Override
    public void onCommandDidCancel(ICommand command) {
        commandListener.onCommandDidCancel(command);
    }

    @Override
    public void onCommandDidFinishWithError(ICommand command, String failedMessagePrefix, Throwable error) {
        commandListener.onCommandDidFinishWithError(command, failedMessagePrefix, error);
    }

    @Override
    public void onCommandDidFinish(ICommand command, String successfulUpdateMessage) {
        commandListener.onCommandDidFinish(command, successfulUpdateMessage);
    }
}
