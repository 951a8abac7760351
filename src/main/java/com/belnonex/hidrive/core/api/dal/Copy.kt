/*
 * Copy result split into done files and failures; a plain class, so equality is by identity.
 */
package com.belnonex.hidrive.core.api.dal

class Copy(val done: List<RemoteFileInfo>, val failed: List<CopyFailed>)
