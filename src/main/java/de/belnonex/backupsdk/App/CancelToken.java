/*
 * Handle with a single cancel() call for stopping an operation already started.
 */
package de.belnonex.backupsdk.App;

public interface CancelToken {
  void cancel();
}
