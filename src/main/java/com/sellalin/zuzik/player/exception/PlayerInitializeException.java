/*
 * Checked error with a fixed message saying the player could not be initialized.
 */
package com.sellalin.zuzik.player.exception;

public class PlayerInitializeException extends Exception {

    public PlayerInitializeException() {
        super("Can't initialize player");
    }
}
