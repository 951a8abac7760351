/*
 * Turns any Throwable from the backup flow into a localized user-facing message string. create
 * delegates to mapToMessage, which tests the throwable against a fixed chain of backup exception
 * types and looks up a string resource for the first match. Two cases need more work:
 * SdkIsProcessingException picks its text from the operation that is already running, and
 * NativeBackupSdkException unwraps the SDK exception it carries and runs a second chain that also
 * inspects that exception's cause and the cause's cause. Anything unmatched yields the generic
 * unknown-exception text, so the result is never null as long as the resource resolves.
 */
package com.belnonex.hidrive.backup.exceptions;

import android.content.Context;

import com.syvera.general.backup_sdk_model.OperationType;
import com.syvera.general.backup_sdk_model.exceptions.SdkIsProcessingException;
import com.syvera.general.exceptions.AllPermissionsDeniedBackupException;
import com.syvera.general.exceptions.AlreadyRunningBackupException;
import com.syvera.general.exceptions.AlreadyUpToDateBackupException;
import com.syvera.general.exceptions.ConnectionProblemBackupException;
import com.syvera.general.exceptions.DeleteBackupException;
import com.syvera.general.exceptions.DownloadFileBackupException;
import com.syvera.general.exceptions.InterruptedBackupException;
import com.syvera.general.exceptions.InterruptedRestoreException;
import com.syvera.general.exceptions.LoadAvailableBackupsException;
import com.syvera.general.exceptions.LowAccountStorageBackupException;
import com.syvera.general.exceptions.LowBatteryLevelBackupException;
import com.syvera.general.exceptions.LowDeviceSpaceBackupException;
import com.syvera.general.exceptions.NativeBackupSdkException;
import com.syvera.general.exceptions.NoInternetAvailableBackupException;
import com.syvera.general.exceptions.NoWifiAvailableBackupException;
import com.syvera.general.exceptions.NotAllNecessaryPermissionsGrantedException;
import com.syvera.general.exceptions.PreviewLoadingBackupException;
import com.syvera.general.exceptions.UploadFileBackupException;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;

import de.belnonex.backupsdk.Backup.Exceptions.AlreadyRunningException;
import de.belnonex.backupsdk.Backup.Exceptions.BackupCorruptException;
import de.belnonex.backupsdk.Backup.Exceptions.BackupSDKException;
import de.belnonex.backupsdk.Backup.Exceptions.ContactException;
import de.belnonex.backupsdk.Backup.Exceptions.RemoteFileNotExistsException;
import de.belnonex.backupsdk.Backup.Exceptions.VersionConflictException;

public class BackupExceptionMessageFactoryImpl implements BackupExceptionMessageFactory {
    /**
     * Used only to resolve string resources, so messages follow the device locale at the moment
     * create is called.
     */
    private final Context context;

    @Inject
    public BackupExceptionMessageFactoryImpl(Context context) {
        this.context = context;
    }

    @Override
    public String create(Throwable throwable) {
        return mapToMessage(throwable);
    }

    /**
     * Branches are tested top to bottom and the first instanceof match wins. If one of these types
     * subclasses another, it must stay above its supertype or its own message is never reached. A
     * null throwable fails every instanceof test and gets the unknown-exception text.
     */
    private String mapToMessage(Throwable throwable) {
        if (throwable instanceof AllPermissionsDeniedBackupException) {
            return getString(R.string.all_permissions_are_denied);
        } else if (throwable instanceof NotAllNecessaryPermissionsGrantedException) {
            return getString(R.string.not_all_necessary_permissions_are_granted);
        } else if (throwable instanceof AlreadyUpToDateBackupException) {
            return getString(R.string.backup_is_already_up_to_date);
        } else if (throwable instanceof AlreadyRunningBackupException) {
            return getString(R.string.backup_is_already_running);
        } else if (throwable instanceof DeleteBackupException) {
            return getString(R.string.delete_backup_error);
        } else if (throwable instanceof NoInternetAvailableBackupException) {
            return getString(R.string.err_no_internet);
        } else if (throwable instanceof ConnectionProblemBackupException) {
            return getString(R.string.err_connection_problem);
        } else if (throwable instanceof PreviewLoadingBackupException) {
            return getString(R.string.backup_and_restore_load_backup_preview_error);
        } else if (throwable instanceof InterruptedBackupException) {
            return getString(R.string.backup_was_stopped);
        } else if (throwable instanceof InterruptedRestoreException) {
            return getString(R.string.restore_was_stopped);
        } else if (throwable instanceof SdkIsProcessingException) {
            // The message depends on the running operation, so this case is handed to a helper
            // instead of a fixed resource.
            return getErrorMessageForSdkIsProccessing((SdkIsProcessingException) throwable);
        } else if (throwable instanceof LoadAvailableBackupsException) {
            return getString(R.string.load_available_backups_error);
        } else if (throwable instanceof LowAccountStorageBackupException) {
            return getString(R.string.manual_backup_no_enough_space_for_backup_dialog_message);
        } else if (throwable instanceof LowBatteryLevelBackupException) {
            return getString(R.string.manual_backup_low_battery_level_dialog_message);
        } else if (throwable instanceof NoWifiAvailableBackupException) {
            return getString(R.string.manual_backup_no_mobile_network_available_dialog_title);
        } else if (throwable instanceof LowDeviceSpaceBackupException) {
            return getString(R.string.manual_backup_low_device_storage);
        } else if (throwable instanceof UploadFileBackupException) {
            return getString(R.string.backup_upload_file_error);
        } else if (throwable instanceof DownloadFileBackupException) {
            return getString(R.string.backup_download_file_error);
        } else if (throwable instanceof NativeBackupSdkException) {
            // SDK failures arrive wrapped, so the wrapped exception is examined separately,
            // including its causes.
            return mapNativeSdkException(((NativeBackupSdkException) throwable));
        } else {
            return getString(R.string.unknown_exception);
        }
    }

    /**
     * Starts from the unknown-exception text and replaces it only when the running operation is a
     * Backup or a Restore. For example, a null operation or any other OperationType keeps the
     * generic message.
     */
    private String getErrorMessageForSdkIsProccessing(SdkIsProcessingException throwable) {
        String message = getString(R.string.unknown_exception);
        if (throwable.getRunnedOperation() != null && throwable.getRunnedOperation() instanceof OperationType.Backup) {
            message = getString(R.string.backup_is_processing);
        } else if (throwable.getRunnedOperation() != null && throwable.getRunnedOperation() instanceof OperationType.Restore) {
            message = getString(R.string.restore_is_processing);
        }
        return message;
    }

    /**
     * Expects e.nativeBackupException to be non-null, because the helpers call getCause on it. The
     * chain checks the wrapped exception and up to two levels of its causes. For example, an SDK
     * exception whose cause is a RemoteFileNotExistsException yields the remote-file-missing text.
     * As in mapToMessage, the first matching branch decides the message.
     */
    private String mapNativeSdkException(NativeBackupSdkException e) {
        BackupSDKException nativeBackupException = e.nativeBackupException;
        // The already-running check comes first, so it takes precedence over every other cause the
        // exception might carry.
        if (isAlreadyRunningException(nativeBackupException)) {
            return getString(R.string.backup_is_already_running);
        } else if (isNativeBackupExceptionInstanceOf(nativeBackupException, BackupCorruptException.class)) {
            return getString(R.string.remote_backup_is_corrupted);
        } else if (isNativeBackupExceptionInstanceOf(nativeBackupException, ContactException.class)) {
            return getString(R.string.backup_contacts_error);
        } else if (isNativeBackupExceptionInstanceOf(nativeBackupException, RemoteFileNotExistsException.class)) {
            return getString(R.string.backup_remote_file_not_exist);
        } else if (isNativeBackupExceptionInstanceOf(nativeBackupException, NoInternetAvailableBackupException.class)) {
            return getString(R.string.err_no_internet);
        } else if (isNativeBackupExceptionInstanceOf(nativeBackupException, ConnectionProblemBackupException.class)) {
            return getString(R.string.err_connection_problem);
        } else if (isNativeBackupExceptionInstanceOf(nativeBackupException, InterruptedBackupException.class)) {
            return getString(R.string.backup_was_stopped);
        } else if (isNativeBackupExceptionInstanceOf(nativeBackupException, InterruptedRestoreException.class)) {
            return getString(R.string.restore_was_stopped);
        } else if (isNativeBackupExceptionInstanceOf(nativeBackupException, UploadFileBackupException.class)) {
            return getString(R.string.backup_upload_file_error);
        } else if (isNativeBackupExceptionInstanceOf(nativeBackupException, DownloadFileBackupException.class)) {
            return getString(R.string.backup_download_file_error);
        } else if (isNativeBackupExceptionInstanceOf(nativeBackupException, VersionConflictException.class)) {
            return getString(R.string.backup_version_conflict);
        } else {
            return getString(R.string.unknown_exception);
        }
    }

    /**
     * True when the SDK exception is, or is wrapped around, the SDK's own AlreadyRunningException.
     * The result maps to the same text as the app-level AlreadyRunningBackupException.
     */
    private boolean isAlreadyRunningException(BackupSDKException nativeBackupException) {
        return isNativeBackupExceptionInstanceOf(nativeBackupException, AlreadyRunningException.class) || nativeBackupException instanceof AlreadyRunningException;
    }

    // Matches the exception itself, or its cause / the cause's cause by class name
    private boolean isNativeBackupExceptionInstanceOf(BackupSDKException nativeBackupException, Class expectedExceptionClass) {
        // The exception itself is tested with isInstance, so subclasses count. The cause and the
        // cause's cause are compared by exact class name, so a subclass found there does not
        // match.
        Throwable cause = nativeBackupException.getCause();
        boolean matchingBasedOnCause = cause != null && cause.getClass().getName().equals(expectedExceptionClass.getName());
        // Stops at depth two. A match nested three causes deep is not found and falls through to
        // later branches or to the unknown message.
        boolean matchingBasedOnSubCause = cause != null && cause.getCause() != null && cause.getCause().getClass().getName().equals(expectedExceptionClass.getName());
        return expectedExceptionClass.isInstance(nativeBackupException)
                || matchingBasedOnCause || matchingBasedOnSubCause;
    }

    /**
     * Resolves through the injected Context. An id missing from the resources throws instead of
     * returning a fallback.
     */
    private String getString(int resId) {
        return context.getString(resId);
    }
}
