/*
 * An empty class with no fields or methods, so it adds no behaviour.
 */
package com.belnonex.hidrive.core.interfaces.view_communication.null_objects;

public class NullUploadLocalFilesResultreceiver {
}
