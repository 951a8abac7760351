/*
 * Holds the device adapter it is built with and adds no members of its own.
 */
package de.belnonex.backupsdk.Backup.Services.SharedPreferences;

import de.belnonex.backupsdk.App.IDeviceAdapter;

public class SharedPreferencesService implements ISharedPreferencesService {
    private final IDeviceAdapter deviceAdapter;

    public SharedPreferencesService(IDeviceAdapter deviceAdapter) {
        this.deviceAdapter = deviceAdapter;
    }
}
