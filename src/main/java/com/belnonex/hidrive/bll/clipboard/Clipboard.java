/*
 * Process-wide clipboard. It remembers one pending copy or move command, and it runs paste, delete
 * and rename commands while recording each in a ClipboardCommandHistory so the newest can be
 * undone or retried. Commands report back through ICommandListener, and Clipboard relays those
 * events to each registered non-null IClipboardListener. Copy or move must come before paste,
 * because paste wraps the remembered command in a PasteCommand. Undo results arrive through a
 * separate undo listener, which pops the history when an undo succeeds.
 */
package com.belnonex.hidrive.bll.clipboard;

import android.content.Context;
import android.util.Log;

import com.sellalin.zuzik.navigationview.core.null_object.NullParamAction;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.bll.clipboard.command.CachedRenameCommand;
import com.belnonex.hidrive.bll.clipboard.command.DeleteCommand;
import com.belnonex.hidrive.bll.clipboard.command.MultipleBatchDeleteCommand;
import com.belnonex.hidrive.bll.clipboard.command.MultipleBatchMoveCommand;
import com.belnonex.hidrive.bll.clipboard.command.MultipleCopyCommand;
import com.belnonex.hidrive.bll.clipboard.command.MultipleDeleteCommand;
import com.belnonex.hidrive.bll.clipboard.command.MultipleMoveCommand;
import com.belnonex.hidrive.bll.clipboard.command.PasteCommand;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.DeleteCommandListener;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.IClipboardListener;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;

import java.util.ArrayList;
import java.util.List;

public class Clipboard implements ICommandListener {
    /**
     * Created lazily by getInstance. It is volatile so that other threads see a fully built
     * instance.
     */
    private static volatile Clipboard clipboardInstance;
    private ClipboardCommandHistory clipboardCommandHistory;
    private List<IClipboardListener> clipboardListeners;
    /**
     * Pending copy or move waiting for a paste. Null means the clipboard is empty; most finished
     * commands reset it to null.
     */
    private ICommand lastCommand;

    public ICommandListener getUndoCommandListener() {
        return undoCommandListener;
    }

    /**
     * Listener for undo runs. On success it notifies clipboard listeners and pops the top of the
     * history with no-op callbacks, so the undone command leaves the history. Errors are relayed
     * with the entity name. Start and cancel events are ignored.
     */
    private final ICommandListener undoCommandListener = new ICommandListener() {
        @Override
        public void onCommandDidStart(final ICommand command) {

        }

        @Override
        public void onCommandDidFinishWithError(ICommand command, String entityName, Throwable throwable) {
            onClipboardCommandUndoWithError(entityName);
        }

        @Override
        public void onCommandDidFinish(ICommand command, String entityName) {
            onClipboardCommandUndo();

            clipboardCommandHistory.popToken(
                    NullParamAction.getInstance(),
                    NullAction.INSTANCE);
        }

        @Override
        public void onCommandDidCancel(ICommand command) {

        }
    };

    private Clipboard() {
        clipboardCommandHistory = new ClipboardCommandHistory();
        clipboardListeners = new ArrayList<>();
        lastCommand = null;
    }

    public static Clipboard getInstance() {
        // Locking on every call serializes creation, so racing threads still build only one
        // Clipboard.
        synchronized (Clipboard.class) {
            if (null == clipboardInstance) {
                clipboardInstance = new Clipboard();
            }
        }
        return clipboardInstance;
    }

    public boolean isEmpty() {
        return lastCommand == null;
    }

    public void copy(ApiClientWrapper apiClientWrapper, Context context, List<FileInfo> files) {
        lastCommand = new MultipleCopyCommand(apiClientWrapper, files, context, this);
    }

    /**
     * A list of more than one file uses the batch move. One file, or an empty list, uses
     * MultipleMoveCommand.
     */
    public void move(ApiClientWrapper apiClientWrapper, Context context, List<FileInfo> fileInfo) {
        if (fileInfo.size() > 1) {
            lastCommand = new MultipleBatchMoveCommand(fileInfo, context, this);
        } else {
            lastCommand = new MultipleMoveCommand(apiClientWrapper, fileInfo, context, this);
        }
    }

    public void paste(Context context, FileInfo fileInfo, ICommandListener listener) {
        // An empty clipboard sends a localized error to the clipboard listeners instead of running
        // anything.
        if(!isEmpty()) {
            // The pending command's listener is replaced by the caller's, so its events go there
            // rather than to this Clipboard. The paste is pushed before it executes, so it is
            // already on top of the history while it runs.
            lastCommand.setCommandListener(listener);
            PasteCommand pasteCommand = new PasteCommand(fileInfo, lastCommand, context, listener);
            clipboardCommandHistory.pushToken(pasteCommand);
            pasteCommand.execute();
        } else {
            onClipboardCommandDidFinishWithError(context.getString(R.string.empty_clipboard));
        }
    }

    public void delete(Context context, FileInfo fileInfo, DeleteCommandListener listener) {
        // Single deletes report to this Clipboard, which relays to clipboard listeners, and also
        // to the delete-specific listener set on the next line.
        DeleteCommand deleteCommand = new DeleteCommand(fileInfo, context, this);
        deleteCommand.setOnDeleteCommandListener(listener);
        clipboardCommandHistory.pushToken(deleteCommand);
        deleteCommand.execute();
    }

    public void delete(ApiClientWrapper apiClientWrapper, Context context, List<FileInfo> fileInfos, ICommandListener listener) {
        // The batch delete reports only to the passed listener, not through this Clipboard.
        MultipleBatchDeleteCommand deleteCommand = new MultipleBatchDeleteCommand(apiClientWrapper, fileInfos, context, listener);
        clipboardCommandHistory.pushToken(deleteCommand);
        deleteCommand.execute();
    }

    public void rename(ApiClientWrapper apiClientWrapper, Context context, FileInfo fileInfo, String newName) {
        // With no explicit listener, the rename's events flow through this Clipboard to the
        // clipboard listeners.
        rename(apiClientWrapper, context, fileInfo, newName, this);
    }

    public void rename(ApiClientWrapper apiClientWrapper, Context context, FileInfo fileInfo, String newName, ICommandListener listener) {
        CachedRenameCommand renameCommand = new CachedRenameCommand(fileInfo, newName, context, new GetFileGatewayFactoryImpl(apiClientWrapper), listener);
        clipboardCommandHistory.pushToken(renameCommand);
        renameCommand.execute();
    }

    /**
     * Peeks rather than pops, so the command stays in the history. Only the undo listener's finish
     * callback removes it. An empty history just logs.
     */
    public void undoLastCommand() {
        clipboardCommandHistory.peekToken(
                ICommand::undo,
                new Action() {
                    @Override
                    public void execute() {
                        Log.d(getClass().getName(), "can't undo command");
                    }
                });
    }

    /**
     * Re-executes the top command without removing it, so repeated retries act on the same
     * command. An empty history only logs.
     */
    public void retryLastCommand() {
        clipboardCommandHistory.peekToken(
                ICommand::execute,
                new Action() {
                    @Override
                    public void execute() {
                        Log.d(getClass().getName(), "can't retry command");
                    }
                });
    }

    @Override
    public void onCommandDidStart(ICommand command) {
        onClipboardCommandDidStart(command);
    }

    @Override
    public void onCommandDidFinishWithError(ICommand command, String entityName, Throwable throwable) {
        onClipboardCommandDidFinishWithError(entityName);
    }

    @Override
    public void onCommandDidFinish(ICommand command, String entityName) {
        onClipboardCommandDidFinish(command, entityName);
    }

    @Override
    public void onCommandDidCancel(ICommand command) {
        onClipboardCommandCanceled();
    }

    private void onClipboardCommandUndo() {
        for (IClipboardListener clipboardListener : clipboardListeners) {
            if (null != clipboardListener) {
                clipboardListener.onClipboardCommandUndoFinish();
            }
        }
    }

    private void onClipboardCommandUndoWithError(String entityName) {
        for (IClipboardListener clipboardListener : clipboardListeners) {
            if (null != clipboardListener) {
                clipboardListener.onClipboardCommandUndoFinishWithError(entityName);
            }
        }
    }

    private void onClipboardCommandDidStart(ICommand command) {
        for (IClipboardListener clipboardListener : clipboardListeners) {
            if (null != clipboardListener) {
                clipboardListener.onClipboardCommandDidStart(command);
            }
        }
    }

    /**
     * Each listener is told whether to offer an undo action; ShouldShowUndoActionPredicate decides
     * this from the command's type and files.
     */
    public void onClipboardCommandDidFinish(ICommand command, String entityName) {
        for (IClipboardListener clipboardListener : clipboardListeners) {
            if (null != clipboardListener) {
                clipboardListener.onClipboardCommandDidFinish(entityName, new ShouldShowUndoActionPredicate().satisfied(command));
            }
        }

        // This is an exact class comparison. Only a command whose class is exactly DeleteCommand
        // or MultipleDeleteCommand keeps the pending copy or move, so a paste can still follow
        // such a delete. Any other finished command empties the clipboard, including subclasses
        // and MultipleBatchDeleteCommand.
        if (command.getClass() != DeleteCommand.class &&
                command.getClass() != MultipleDeleteCommand.class) {
            lastCommand = null;
        }
    }

    private void onClipboardCommandDidFinishWithError(String entityName) {
        for (IClipboardListener clipboardListener : clipboardListeners) {
            if (null != clipboardListener) {
                clipboardListener.onClipboardCommandDidFinishWithError(entityName);
            }
        }
    }

    private void onClipboardCommandCanceled() {
        for (IClipboardListener clipboardListener : clipboardListeners) {
            if (null != clipboardListener) {
                clipboardListener.onClipboardCommandCanceled();
            }
        }
    }

    /**
     * Duplicates are skipped through the equals-based contains check. The notification loops also
     * skip null entries.
     */
    public void addClipboardListener(IClipboardListener clipboardListener) {
        if (!clipboardListeners.contains(clipboardListener)) {
            clipboardListeners.add(clipboardListener);
        }
    }

    public void removeClipboardListener(IClipboardListener clipboardListener) {
        clipboardListeners.remove(clipboardListener);
    }

}
