/*
 * Builds action params for opening a gallery image: each get call creates a new ActionParams and
 * adds the held image's extension under OPEN_FILE.
 */
package com.belnonex.hidrive.tracking.param.action

import com.belnonex.hidrive.core.tracker.param.ParamsProvider
import com.belnonex.hidrive.db.dal.GalleryImage

class OpenGalleryImageActionParamsProvider(
    private val file: GalleryImage,
) : ParamsProvider<ActionParams> {

    override fun get(): ActionParams {
        return ActionParams().add(ActionParams.ID.OPEN_FILE, file.extension)
    }
}
