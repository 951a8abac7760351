/*
 * Holds one changelog entry as received; every field is nullable, so callers must handle missing
 * values.
 */
package com.belnonex.hidrive.api.bll.news

data class ChangelogNewsResponse(val t_create: Long?,
                                 val subject: String?,
                                 val teaser: String?,
                                 val content: String?,
                                 val lang: String?)
