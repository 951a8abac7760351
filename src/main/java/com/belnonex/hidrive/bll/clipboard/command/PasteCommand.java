/*
 * Adapts a wrapped ICommand to FileOperationsCommand: execute runs the wrapped command on this
 * command's file, and undo is passed straight to it.
 */
package com.belnonex.hidrive.bll.clipboard.command;

import android.content.Context;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.bll.clipboard.FileOperationsCommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener;

public class PasteCommand extends FileOperationsCommand {

    /**
     * Both execute and undo call methods on this field, so it has to be set through the
     * constructor.
     */
    ICommand executedCommand = null;

    public PasteCommand(FileInfo file, ICommand command, Context context, ICommandListener listener) {
        super(file, context, listener);
        executedCommand = command;
    }

    @Override
    public void execute() {
        executedCommand.execute(file);
    }

    @Override
    public void undo() {
        executedCommand.undo();
    }

}
