/*
 * Read-only source of stored automatic backup settings and connection type.
 */
package com.syvera.automatic_backup;

public interface AutomaticBackupSettingsProvider {
    AutomaticBackup getAutomaticBackup();

    ConnectionType getConnectionType();
}
