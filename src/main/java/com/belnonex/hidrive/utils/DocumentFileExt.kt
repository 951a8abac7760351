/*
 * Hashes a document's name and modification time in whole seconds, adding its length only for
 * files, not directories.
 */
package com.belnonex.hidrive.utils

import androidx.documentfile.provider.DocumentFile
import com.belnonex.hidrive.core.utils.hash.Sha1Hash

/**
 * Constants
 */
private const val MILLISECONDS_IN_SECOND: Int = 1000

fun DocumentFile.mHash(): String =
  if (isDirectory) Sha1Hash.mHash(name, lastModified() / MILLISECONDS_IN_SECOND)
  else Sha1Hash.mHash(name, length(), lastModified() / MILLISECONDS_IN_SECOND)
