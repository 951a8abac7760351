/*
 * Checked BackupSDKException subtype built from a message, optionally with the Throwable that
 * caused it.
 */
package de.belnonex.backupsdk.Backup.Exceptions;

public class CalendarException extends BackupSDKException {
	
	public CalendarException(String message, Throwable t) {
		super(message, t);
	}

	public CalendarException(String message) {
		super(message);
	}

}
