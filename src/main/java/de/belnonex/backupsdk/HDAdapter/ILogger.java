/*
 * Single-method logging contract taking a level and a message.
 */
package de.belnonex.backupsdk.HDAdapter;

import de.belnonex.backupsdk.App.LogLevel;

public interface ILogger {
    void log(LogLevel level, String message);
}
