/*
 * Host-supplied device access: asynchronous permission requests, the Android Context, and the
 * device type stored in backups.
 */
package de.belnonex.backupsdk.App;

import android.content.Context;

import de.belnonex.backupsdk.Backup.Models.Backup;

public interface IDeviceAdapter {
  void requestAccess(String[] permissions, IAccessCompletion completion);
  Context getContext();
  Backup.DeviceType getDeviceType();
}
