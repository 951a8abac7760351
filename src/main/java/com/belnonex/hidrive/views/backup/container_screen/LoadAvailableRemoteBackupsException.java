/*
 * Throwable whose message is fixed to its own class name.
 */
package com.belnonex.hidrive.views.backup.container_screen;

class LoadAvailableRemoteBackupsException extends Throwable {
    LoadAvailableRemoteBackupsException() {
        super("LoadAvailableRemoteBackupsException");
    }
}
