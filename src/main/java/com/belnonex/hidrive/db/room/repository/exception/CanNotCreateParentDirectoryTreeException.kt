/*
 * Declares an error subtype with no message or cause, so any handler that catches
 * RemoteFileInfoRepositoryException also catches it.
 */
package com.belnonex.hidrive.db.room.repository.exception

class CanNotCreateParentDirectoryTreeException : RemoteFileInfoRepositoryException()
