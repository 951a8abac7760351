/*
 * Holds the optional feature values parsed from the features response; every field may be null.
 */
package com.belnonex.hidrive.api.bll.features

data class FeaturesResponse(
		val sharelink_ttl: Long?,
		val sharelink_downloads: Int?,
		val sharelink_password: Boolean?,
		val gallery: Boolean?,
		val backup: Boolean?,
		val encryption: Boolean?,
		val nag: String?
)
