/*
 * Single-method factory interface that produces an AutomaticBackup instance.
 */
package com.syvera.automatic_backup;

public interface AutomaticBackupFactory {
    AutomaticBackup create();
}
