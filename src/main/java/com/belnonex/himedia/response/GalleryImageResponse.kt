/*
 * Nullable description of one image in an album response: its size, name parts, orientation flag
 * and service fields.
 */
package com.belnonex.himedia.response

public class GalleryImageResponse(
        public val id: String?,
        public val width: Int?,
        public val height: Int?,
        public val baseName: String?,
        public val extension: String?,
        public val autooriented: Boolean?,
        public val serviceName: String?,
        public val serviceId: String?
)
