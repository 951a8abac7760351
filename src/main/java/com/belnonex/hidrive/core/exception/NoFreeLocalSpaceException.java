/*
 * Checked exception whose no-argument form supplies a fixed default message.
 */
package com.belnonex.hidrive.core.exception;

public class NoFreeLocalSpaceException extends Exception {
    public NoFreeLocalSpaceException(){ this("NoFreeSpaceException"); }
    public NoFreeLocalSpaceException(String message){
        super(message);
    }
}
