package com.belnonex.hidrive.api.response.entity

/**
 * The share_type of an rshare entry: a shared folder or a share link of a file.
 */
enum class ShareType(val value: String) {
    Directory("dir"),
    File("file")
}
