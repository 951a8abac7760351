/*
 * Single-method contract: handle takes an action string; CompositeBackupActionHandler stops its
 * chain on true.
 */
package com.belnonex.hidrive.backup.action_handler;

public interface BackupActionHandler {
    boolean handle(String action);
}
