/*
 * Base checked exception whose getMessage falls back to the cause's message when it has no message
 * of its own.
 */
package de.belnonex.backupsdk.Backup.Exceptions;

public class BackupSDKException  extends Exception {
  public BackupSDKException() {}

  public BackupSDKException(String detailMessage) {
    super(detailMessage);
  }

  public BackupSDKException(String message, Throwable cause) {
    super(message, cause);
  }

  public BackupSDKException(Throwable cause) {
    super(cause);
  }

  /**
   * Throwable's cause-only constructor already stores cause.toString() as the message. The
   * fallback therefore applies only when the message is null and a cause is set, as with new
   * BackupSDKException(null, cause).
   */
  @Override
  public String getMessage() {
    return super.getMessage() == null && getCause() != null ? getCause().getMessage() : super.getMessage();
  }
}
