/*
 * Maps action parameter IDs to the key strings sent with tracked actions, for example OPEN_FILE
 * gives "1" and UPLOAD_FILES_AMOUNT gives "3".
 */
package com.belnonex.hidrive.tracking.webtrek

import com.belnonex.hidrive.core.optional.Optional
import com.belnonex.hidrive.core.tracker.param.ParamConverter
import com.belnonex.hidrive.tracking.param.action.ActionParams

open class WebtrekkActionParamConverter : ParamConverter<ActionParams.ID, Optional<String>> {

    override fun convert(input: ActionParams.ID): Optional<String> {
        // Any ID without a branch falls to else and yields an absent Optional, so callers must
        // handle an empty result rather than expect a default key.
        return when (input) {
            ActionParams.ID.OPEN_FILE -> Optional.of("1")
            ActionParams.ID.UPLOAD_FILE_TYPE -> Optional.of("2")
            ActionParams.ID.UPLOAD_FILES_AMOUNT -> Optional.of("3")
            ActionParams.ID.SHARE_VALIDITY_DAYS -> Optional.of("4")
            ActionParams.ID.SHARE_MAX_DOWNLOADS_COUNT -> Optional.of("5")
            else -> Optional.absent()
        }
    }
}
