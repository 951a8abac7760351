/*
 * Wraps the changelog entries; the list itself may be null.
 */
package com.belnonex.hidrive.api.bll.news

data class ChangelogResponse(val entries: List<ChangelogNewsResponse>?)
