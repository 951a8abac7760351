/*
 * Builds the action parameters for opening a file, recording only the file's extension under
 * OPEN_FILE; each get call builds a new ActionParams.
 */
package com.belnonex.hidrive.tracking.param.action

import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.tracker.param.ParamsProvider
import com.belnonex.hidrive.core.utils.FileUtils

internal class OpenFileActionParamsProvider(private val file: FileInfo) : ParamsProvider<ActionParams> {
    override fun get(): ActionParams = ActionParams().add(ActionParams.ID.OPEN_FILE, FileUtils.getExtension(file))
}
