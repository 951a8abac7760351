/*
 * Logging sink that takes one message at a time, tagged with a LogLevel severity.
 */
package de.belnonex.backupsdk.App;

public interface ILogAdapter {
  void log(LogLevel level, String message);
}
