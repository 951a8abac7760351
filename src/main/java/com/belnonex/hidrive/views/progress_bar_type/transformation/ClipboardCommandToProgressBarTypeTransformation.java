/*
 * Maps a clipboard command to the progress bar type shown while it runs. It looks up the command's
 * exact runtime class in a fixed table, and any class not in the table gets DEFAULT.
 */
package com.belnonex.hidrive.views.progress_bar_type.transformation;

import com.belnonex.hidrive.bll.clipboard.command.CopyCommand;
import com.belnonex.hidrive.bll.clipboard.command.DeleteCommand;
import com.belnonex.hidrive.bll.clipboard.command.MoveCommand;
import com.belnonex.hidrive.bll.clipboard.command.MultipleCopyCommand;
import com.belnonex.hidrive.bll.clipboard.command.MultipleDeleteCommand;
import com.belnonex.hidrive.bll.clipboard.command.MultipleMoveCommand;
import com.belnonex.hidrive.bll.clipboard.command.RenameCommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.views.progress_bar_type.ProgressBarType;

import java.util.HashMap;
import java.util.Map;

public class ClipboardCommandToProgressBarTypeTransformation implements Transformation<ICommand, ProgressBarType> {
    /**
     * Keys are exact classes compared by equality, so a subclass of CopyCommand is not found and
     * maps to DEFAULT. Single and multiple variants of an operation share one type.
     */
    private static final Map<Class<? extends ICommand>, ProgressBarType> COMMANDS;

    static {
        COMMANDS = new HashMap<>();
        COMMANDS.put(CopyCommand.class, ProgressBarType.COPY);
        COMMANDS.put(MultipleCopyCommand.class, ProgressBarType.COPY);
        COMMANDS.put(DeleteCommand.class, ProgressBarType.DELETE);
        COMMANDS.put(MultipleDeleteCommand.class, ProgressBarType.DELETE);
        COMMANDS.put(MoveCommand.class, ProgressBarType.MOVE);
        COMMANDS.put(MultipleMoveCommand.class, ProgressBarType.MOVE);
        COMMANDS.put(RenameCommand.class, ProgressBarType.RENAME);
    }

    @Override
    public ProgressBarType transform(ICommand command) {
        // For example, a RenameCommand yields RENAME and an unlisted ICommand yields DEFAULT. A
        // null command throws NullPointerException at getClass().
        return COMMANDS.containsKey(command.getClass()) ? COMMANDS.get(command.getClass()) : ProgressBarType.DEFAULT;
    }
}
