/*
 * Gives access to a stored item as a file by id, or null.
 */
package com.dorrero.develop.scanbotlibrary.repository

import java.io.File

interface FileRepository {
    fun readFile(id: Int): File?
}
