/*
 * Checked BackupSDKException subtype built from a message, optionally with the Throwable that
 * caused it.
 */
package de.belnonex.backupsdk.Backup.Exceptions;

public class ContactException extends BackupSDKException {
	
	public ContactException(String message, Throwable t) {
		super(message, t);
	}

	public ContactException(String message) {
		super(message);
	}

}
