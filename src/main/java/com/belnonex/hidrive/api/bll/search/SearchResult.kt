/*
 * Holds the remote file entries a search produced.
 */
package com.belnonex.hidrive.api.bll.search

import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse

/**
 * The list is nullable, so null differs from an empty list.
 */
class SearchResult(val result: List<RemoteFileInfoResponse>?)
