/*
 * Provides page params by constructing a new PageParams on each get call and adding nothing.
 */
package com.belnonex.hidrive.tracking.param.page

import com.belnonex.hidrive.core.tracker.param.ParamsProvider

class NullPageParamsProvider : ParamsProvider<PageParams> {
    override fun get(): PageParams {
        return PageParams()
    }
}
