package com.syvera.general_settings_model;

/**
 * Placeholder repository: it always reports no custom settings and ignores writes. One shared
 * instance is reachable through INSTANCE, because the constructor is private.
 */
public class NullUsersBackupSettingsRepository implements UsersBackupSettingsRepository {

    public static NullUsersBackupSettingsRepository INSTANCE = new NullUsersBackupSettingsRepository();

    private NullUsersBackupSettingsRepository() {
    }

    @Override
    public boolean hasCustomUserSettings() {
        return false;
    }

    @Override
    public void setCustomUserSettings(boolean hasCustomUserSettings) {
    }
}
