/*
 * Maps session parameter IDs to key strings and returns an absent Optional for any ID without a
 * branch. The class is open, so a subclass can override convert to change or extend the mapping.
 */
package com.belnonex.hidrive.tracking.webtrek

import com.belnonex.hidrive.core.optional.Optional
import com.belnonex.hidrive.core.tracker.param.ParamConverter
import com.belnonex.hidrive.tracking.param.session.SessionImpl

open class WebtrekkSessionParamConverter : ParamConverter<SessionImpl.ID, Optional<String>> {

    override fun convert(input: SessionImpl.ID): Optional<String> {
        return when (input) {
            // APP_VERSION maps to "804", outside the run from "1" to "14" used by the rest, which
            // skips "5". An unlisted ID falls to else and gives absent.
            SessionImpl.ID.APP_VERSION -> Optional.of("804")
            SessionImpl.ID.OS_VERSION -> Optional.of("1")
            SessionImpl.ID.DEVICE_VERSION -> Optional.of("2")
            SessionImpl.ID.USED_STORAGE -> Optional.of("3")
            SessionImpl.ID.TOTAL_STORAGE -> Optional.of("4")
            SessionImpl.ID.SHOW_FILETYPE -> Optional.of("6")
            SessionImpl.ID.SHOW_PREVIEW -> Optional.of("7")
            SessionImpl.ID.SEND_ERROR_DATA -> Optional.of("8")
            SessionImpl.ID.SEND_USAGE_DATA -> Optional.of("9")
            SessionImpl.ID.CAMERA_UPLOAD -> Optional.of("10")
            SessionImpl.ID.CAMERA_UPLOAD_VIDEO -> Optional.of("11")
            SessionImpl.ID.CAMERA_UPLOAD_MOBILE -> Optional.of("12")
            SessionImpl.ID.PIN_PROTECT -> Optional.of("13")
            SessionImpl.ID.SHOW_SYSTEM_FOLDER -> Optional.of("14")
            else -> Optional.absent()
        }
    }
}
