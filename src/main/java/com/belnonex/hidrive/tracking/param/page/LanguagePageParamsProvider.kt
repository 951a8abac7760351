/*
 * Reports the default locale's language as a page parameter, as a readable name such as "English"
 * rather than a code.
 */
package com.belnonex.hidrive.tracking.param.page

import com.belnonex.hidrive.core.tracker.param.ParamsProvider

import java.util.Locale

internal class LanguagePageParamsProvider : ParamsProvider<PageParams> {
    override fun get(): PageParams = PageParams().add(PageParams.ID.LANGUAGE, Locale.getDefault().displayLanguage)
}
