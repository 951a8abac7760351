package com.belnonex.hidrive.encryption.camera_upload

/**
 * Turns a value into another form, e.g. a remote path into a folder name.
 */
interface Converter<in Input, out Output> {
    fun convert(value: Input): Output
}
