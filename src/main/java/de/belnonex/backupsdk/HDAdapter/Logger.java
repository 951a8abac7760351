/*
 * Forwards log messages to a host-supplied adapter, and silently drops them when that adapter is
 * null.
 */
package de.belnonex.backupsdk.HDAdapter;

import de.belnonex.backupsdk.App.ILogAdapter;
import de.belnonex.backupsdk.App.LogLevel;

public class Logger implements ILogger {
    private ILogAdapter logAdapter;

    public Logger(ILogAdapter l){
        logAdapter = l;
    }

    @Override
    public void log(LogLevel level, String message) {
        if(logAdapter != null)
            logAdapter.log(level, message);
    }
}
