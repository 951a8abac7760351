/*
 * Abstracts binding to the backup service and reading the bound instance, if any.
 */
package com.belnonex.hidrive.backup;

import android.app.Service;

import com.belnonex.hidrive.core.optional.Optional;

public interface BackupServiceBinder {
    void bind();

    void unbind();

    Optional<? extends Service> getBackupService();
}
