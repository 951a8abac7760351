/*
 * Wraps the list of changelog news entries in one immutable value.
 */
package com.belnonex.hidrive.core.api.dal

data class Changelog(
    val news: List<ChangelogNews>
)
