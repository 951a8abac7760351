/*
 * Base error type that is open for subclassing and extends Throwable directly rather than
 * Exception, with no message or cause.
 */
package com.belnonex.hidrive.db.room.repository.exception

open class RemoteFileInfoRepositoryException : Throwable()
