/*
 * Provides action params by constructing a new ActionParams on each get call and adding nothing to
 * it.
 */
package com.belnonex.hidrive.tracking.param.action

import com.belnonex.hidrive.core.tracker.param.ParamsProvider

class NullActionParamsProvider : ParamsProvider<ActionParams> {
    override fun get(): ActionParams {
        return ActionParams()
    }
}
