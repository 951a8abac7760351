/*
 * Checked exception whose no-argument form uses its own class name as the message.
 */
package com.belnonex.hidrive.core.exception;

public class CorruptedBitmapException extends Exception {
    public CorruptedBitmapException(){ this("CorruptedBitmapException"); }
    public CorruptedBitmapException(String message){
        super(message);
    }
}
