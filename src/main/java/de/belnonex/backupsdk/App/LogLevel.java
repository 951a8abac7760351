/*
 * Five log severities, declared in order from Verbose up to Error.
 */
package de.belnonex.backupsdk.App;

public enum LogLevel {
  Verbose,
  Debug,
  Info,
  Warning,
  Error
}
