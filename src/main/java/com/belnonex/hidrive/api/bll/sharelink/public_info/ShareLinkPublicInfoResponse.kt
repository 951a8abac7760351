/*
 * Carries two nullable public share link values: the password flag and the id.
 */
package com.belnonex.hidrive.api.bll.sharelink.public_info

class ShareLinkPublicInfoResponse(val has_password: Boolean?,
                                  val id: String?)
