/*
 * Checked exception whose message is its own fully qualified class name.
 */
package com.belnonex.hidrive.core.bll;

public class CantGetSizeException extends Exception {
    public CantGetSizeException() {
        super(CantGetSizeException.class.getName());
    }
}
