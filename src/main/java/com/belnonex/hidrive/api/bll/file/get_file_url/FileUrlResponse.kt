/*
 * Holds a single nullable url string; callers must handle null.
 */
package com.belnonex.hidrive.api.bll.file.get_file_url

class FileUrlResponse(val url: String?)
