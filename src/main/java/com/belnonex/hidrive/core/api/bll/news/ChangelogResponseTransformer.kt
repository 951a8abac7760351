/*
 * Maps a whole changelog response to a Changelog by handing each entry to a per-entry transformer.
 * That transformer defaults to ChangelogNewsResponseTransformer and can be replaced through the
 * constructor.
 */
package com.belnonex.hidrive.core.api.bll.news

import com.belnonex.hidrive.api.bll.news.ChangelogNewsResponse
import com.belnonex.hidrive.api.bll.news.ChangelogResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.core.api.dal.Changelog
import com.belnonex.hidrive.core.api.dal.ChangelogNews

internal class ChangelogResponseTransformer(
    private val changelogNewsResponseTransformer: ResponseTransformer<ChangelogNewsResponse, ChangelogNews>
    = ChangelogNewsResponseTransformer()
) : ResponseTransformer<ChangelogResponse, Changelog> {

    override fun transform(response: ChangelogResponse): Changelog {
        // A null entries list yields an empty news list instead of failing. Entry order is kept,
        // so three entries give three ChangelogNews in the same order.
        return Changelog(news = ((response.entries?.map { changelogNewsResponse ->
            changelogNewsResponseTransformer.transform(changelogNewsResponse)
        } ?: emptyList())))
    }
}
