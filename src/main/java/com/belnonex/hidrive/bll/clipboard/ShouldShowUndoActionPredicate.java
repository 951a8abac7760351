/*
 * Decides whether a finished clipboard command should come with an undo action. A move command
 * gets one unless any moved file's path is a top-level encryption folder, as judged by
 * TopLevelEncryptionFolderPredicate. Delete, batch delete, multiple delete and rename commands
 * never get one. Every other command does.
 */
package com.belnonex.hidrive.bll.clipboard;

import com.belnonex.hidrive.bll.clipboard.command.DeleteCommand;
import com.belnonex.hidrive.bll.clipboard.command.MoveCommand;
import com.belnonex.hidrive.bll.clipboard.command.MultipleBatchDeleteCommand;
import com.belnonex.hidrive.bll.clipboard.command.MultipleDeleteCommand;
import com.belnonex.hidrive.bll.clipboard.command.MultipleMoveCommand;
import com.belnonex.hidrive.bll.clipboard.command.RenameCommand;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.encryption.TopLevelEncryptionFolderPredicate;

class ShouldShowUndoActionPredicate implements Predicate<ICommand> {

    private final TopLevelEncryptionFolderPredicate topLevelEncryptionFolderPredicate = new TopLevelEncryptionFolderPredicate();

    @Override
    public boolean satisfied(ICommand command) {
        // Move types are tested before the exclusion list, so a move command is judged only by its
        // files.
        if (command instanceof MoveCommand) {
            return shouldShowFor(((MoveCommand) command));
        } else if (command instanceof MultipleMoveCommand) {
            return shouldShowFor(((MultipleMoveCommand) command));
        }

        // instanceof also matches subclasses of these types, unlike the exact class check
        // Clipboard uses to decide whether to clear its pending command.
        return !(command instanceof DeleteCommand)
                && !(command instanceof MultipleBatchDeleteCommand)
                && !(command instanceof MultipleDeleteCommand)
                && !(command instanceof RenameCommand);
    }

    private boolean shouldShowFor(MoveCommand moveCommand) {
        return !isTopLevelEncryptionFolder(moveCommand.getFile());
    }

    private boolean shouldShowFor(MultipleMoveCommand moveCommand) {
        // A single top-level encryption folder anywhere in the selection hides undo for the whole
        // move. An empty selection shows it.
        for (FileInfo file : moveCommand.getFiles()) {
            if (isTopLevelEncryptionFolder(file)) {
                return false;
            }
        }
        return true;
    }

    private boolean isTopLevelEncryptionFolder(FileInfo file) {
        return topLevelEncryptionFolderPredicate.satisfied(file.getPath());
    }
}
