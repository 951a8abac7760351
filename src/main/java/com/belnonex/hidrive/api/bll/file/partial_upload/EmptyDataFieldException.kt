/*
 * Thrown by a partial upload when execute runs before any data was set.
 */
package com.belnonex.hidrive.api.bll.file.partial_upload

class EmptyDataFieldException : Exception()
