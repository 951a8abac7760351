/*
 * A checked exception type that adds no state or behavior to Exception.
 */
package com.belnonex.hidrive.core.api.bll.filesystem.delete_fs;

public class NoSuccessRequest extends Exception {
}
