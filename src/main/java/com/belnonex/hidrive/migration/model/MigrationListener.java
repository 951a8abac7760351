/*
 * Called when one migration command finishes, or fails with the error it raised.
 */
package com.belnonex.hidrive.migration.model;

import org.jetbrains.annotations.NotNull;

public interface MigrationListener {

    void onFinished(@NotNull MigrationCommand command);

    void onError(@NotNull MigrationCommand command, @NotNull Throwable error);
}
