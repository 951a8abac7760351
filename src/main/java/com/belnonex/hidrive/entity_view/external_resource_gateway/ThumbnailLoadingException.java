/*
 * Checked exception with a fixed message about a failed thumbnail load.
 */
package com.belnonex.hidrive.entity_view.external_resource_gateway;

public class ThumbnailLoadingException extends Exception {
    public ThumbnailLoadingException() {
        super("Thumbnail loading exception");
    }
}
