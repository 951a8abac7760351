/*
 * One failed copy, given by error code, message and source.
 */
package com.belnonex.hidrive.core.api.dal

class CopyFailed(val code: String, val message: String, val source: String)
