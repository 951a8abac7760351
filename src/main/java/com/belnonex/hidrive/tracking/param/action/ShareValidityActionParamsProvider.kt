/*
 * Supplies a share's validity period as an action parameter, turning the day count into decimal
 * text, so 30 becomes "30".
 */
package com.belnonex.hidrive.tracking.param.action

import com.belnonex.hidrive.core.tracker.param.ParamsProvider

internal class ShareValidityActionParamsProvider(private val days: Long) : ParamsProvider<ActionParams> {
    override fun get(): ActionParams = ActionParams().add(ActionParams.ID.SHARE_VALIDITY_DAYS, days.toString())
}
