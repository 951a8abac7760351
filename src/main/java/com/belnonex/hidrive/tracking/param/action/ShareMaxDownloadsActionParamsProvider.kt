/*
 * Supplies a share's maximum-download limit as an action parameter, passing the count string
 * through unchanged.
 */
package com.belnonex.hidrive.tracking.param.action

import com.belnonex.hidrive.core.tracker.param.ParamsProvider

internal class ShareMaxDownloadsActionParamsProvider(private val count: String) : ParamsProvider<ActionParams> {
    override fun get(): ActionParams = ActionParams().add(ActionParams.ID.SHARE_MAX_DOWNLOADS_COUNT, count)
}
