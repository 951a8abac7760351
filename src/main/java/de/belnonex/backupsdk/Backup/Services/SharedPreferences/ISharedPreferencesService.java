package de.belnonex.backupsdk.Backup.Services.SharedPreferences;

/**
 * The SDK's own preferences on the device.
 */
public interface ISharedPreferencesService {
}
