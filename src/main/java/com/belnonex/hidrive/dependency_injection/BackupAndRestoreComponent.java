/*
 * Exposes the model that drives the main backup and restore screen, on top of the general
 * Component contract.
 */
package com.belnonex.hidrive.dependency_injection;

import com.belnonex.hidrive.backup.main.screen.MainBackupScreenModel;

public interface BackupAndRestoreComponent extends Component
{
    MainBackupScreenModel provideBackupAndRestoreSettingsModel();
}
