/*
 * One changelog entry: creation timestamp, subject, teaser, full content and language.
 */
package com.belnonex.hidrive.core.api.dal

data class ChangelogNews(
    val createdTimestamp: Long,
    val subject: String,
    val teaser: String,
    val content: String,
    val lang: String
)
