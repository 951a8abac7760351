/*
 * Reads and stores whether the user has custom backup settings.
 */
package com.syvera.general_settings_model;

public interface UsersBackupSettingsRepository {

    boolean hasCustomUserSettings();

    void setCustomUserSettings(boolean hasCustomUserSettings);
}
