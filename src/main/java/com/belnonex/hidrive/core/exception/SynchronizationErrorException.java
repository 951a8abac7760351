/*
 * Checked exception whose no-argument form uses its class name as the message.
 */
package com.belnonex.hidrive.core.exception;

public class SynchronizationErrorException extends Exception {
	public SynchronizationErrorException() {
		this("SynchronizationErrorException");
	}

	public SynchronizationErrorException(String message) {
		super(message);
	}
}
