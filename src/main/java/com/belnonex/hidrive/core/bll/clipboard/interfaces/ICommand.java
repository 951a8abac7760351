/*
 * Contract for an undoable command that runs with or without given file data and accepts a
 * listener.
 */
package com.belnonex.hidrive.core.bll.clipboard.interfaces;

import com.belnonex.hidrive.core.api.dal.FileInfo;

public interface ICommand
{
	void execute( FileInfo forceExecuteData );

	void execute();

	void undo();

	void setCommandListener( ICommandListener listener );
}
