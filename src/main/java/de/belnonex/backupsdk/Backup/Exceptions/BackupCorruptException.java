/*
 * Checked BackupSDKException subtype with a no-argument constructor and a message constructor.
 */
package de.belnonex.backupsdk.Backup.Exceptions;

public class BackupCorruptException extends BackupSDKException {

	public BackupCorruptException() {}
	
	public BackupCorruptException(String detailMessage) {
		super(detailMessage);
	}

}
