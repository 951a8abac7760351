/*
 * Builds upload action parameters from one or more file URIs: the distinct file extensions joined
 * into one string, plus the number of URIs.
 */
package com.belnonex.hidrive.tracking.param.action

import android.net.Uri

import com.belnonex.hidrive.core.tracker.param.ParamsProvider
import com.belnonex.hidrive.core.utils.FileUtils

internal class UploadFileActionParamsProvider(private val uris: List<Uri>) : ParamsProvider<ActionParams> {

    constructor(uri: Uri) : this(arrayListOf(uri))

    override fun get(): ActionParams {
        val actionParams = ActionParams()
        actionParams.add(
                ActionParams.ID.UPLOAD_FILE_TYPE,
                uris.map { FileUtils.extractFileExtension(it.path) }.distinct().joinToString()
        )
        actionParams.add(ActionParams.ID.UPLOAD_FILES_AMOUNT, uris.size.toString())
        return actionParams
    }
}
