/*
 * Wraps the app's default SharedPreferences in static getters and setters, most of them keyed by a
 * string resource, so callers never handle raw key strings. All state lives in one shared
 * SharedPreferences instance created when the class loads. Writes go through apply(), so they show
 * in memory at once and reach disk in the background. A change listener registered in the static
 * block passes changes of the data-protection flag to listeners kept in a static list. The
 * passcode is stored through SecureEncryptor, with a plain-text value migrated on read, and
 * clearAll and clearBackupSettings each remove a whole group of keys in one edit.
 */
package com.belnonex.hidrive.activity.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.annimon.stream.Stream;
import com.syvera.automatic_backup.BackupPeriod;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.oauth.settings.SecureEncryptor;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.utils.file_view_display_params.DisplayMode;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.manager.permission.TeamfoldersInfo;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

/**
 * All members are static, so every caller shares the same preference instance and the same
 * listener list.
 */
public class PreferenceSettingsManager {

    /**
     * Default cache limit in megabytes, used when no value has been stored; getMaxCacheSize turns
     * it into 250 * 1048576 = 262,144,000 bytes.
     */
    private static final long DEFAULT_MAX_CACHE_VOLUME = 250L;
    /**
     * 1024 * 1024 = 1,048,576. It is an int, but getMaxCacheSize multiplies it with a long, so the
     * product is computed in long arithmetic.
     */
    private static final int BYTES_IN_MEGABYTE = 1024 * 1024;

    /**
     * A plain ArrayList with no locking that holds strong references until unregister is called.
     * Adding the same listener twice makes it notified twice, and each remove drops one
     * occurrence.
     */
    private static final List<DataProtectionWarningProceededListener> dataProtectionWarningProceededListeners = new ArrayList<>();

    /**
     * Created during class initialization, so the first use of any member calls getContext() and
     * needs a context to be available by then.
     */
    private static final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getContext());

    static {
        // Sends every preference change into onPreferenceChanged, whether it comes from this class
        // or from any other writer of the same default preferences. SharedPreferences reports
        // added, changed and removed keys alike.
        preference.registerOnSharedPreferenceChangeListener((sharedPreferences, key) -> PreferenceSettingsManager.onPreferenceChanged(key));
    }

    /**
     * The listener is notified with the flag's new value whenever the data-protection value
     * changes or its key is removed.
     */
    public static void registerDataProtectionWarningProceededListener(final DataProtectionWarningProceededListener listener) {
        dataProtectionWarningProceededListeners.add(listener);
    }

    /**
     * Removes one matching occurrence; a listener that was never registered is ignored.
     */
    public static void unregisterDataProtectionWarningProceededListener(final DataProtectionWarningProceededListener listener) {
        dataProtectionWarningProceededListeners.remove(listener);
    }

    /**
     * Reacts only to the data-protection key. The value is read once, and the same boolean goes to
     * each listener in registration order. A removed key reads back as false, so
     * clearBackupSettings notifies listeners with false.
     */
    private static void onPreferenceChanged(String key) {
        // SharedPreferences can report a null key, for example after clear() on newer Android
        // versions, and there is no key to match then.
        if (key == null) {
            return;
        }
        if (key.equals(getString(R.string.data_protection_warning_has_been_proceeded))) {
            final boolean dataProtectionHasBeenProceed = dataProtectionHasBeenProceed();
            Stream.of(dataProtectionWarningProceededListeners)
                  .forEach(proceededListener -> proceededListener.onProceeded(dataProtectionHasBeenProceed));
        }
    }

    /**
     * Resolved again on every call rather than cached; it serves both the key lookups and the
     * RoboGuice injector.
     */
    private static Context getContext() {
        return AppContextWrapper.create().getContext();
    }

    /**
     * Every preference key is a string resource, so each accessor resolves its key through here on
     * every call.
     */
    private static String getString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * Used by setAutomaticBackupPeriod to turn an enum ordinal into the stored value.
     */
    private static String[] getStringArray(int resId) {
        return getContext().getResources().getStringArray(resId);
    }

    /**
     * Defaults to true when the key was never written.
     */
    public static boolean showThumbnails() {
        return preference.getBoolean(getString(R.string.preference_show_thumbnails), true);
    }

    public static void setThumbnails(boolean value) {
        preference.edit().putBoolean(getString(R.string.preference_show_thumbnails), value).apply();
    }

    /**
     * Defaults to true, so reports stay on until a value is saved.
     */
    public static boolean sendErrorReports() {
        return preference.getBoolean(getString(R.string.preference_error_reports), true);
    }

    public static void setSendErrorReports(boolean value) {
        preference.edit().putBoolean(getString(R.string.preference_error_reports), value).apply();
    }

    /**
     * Off unless the user has explicitly allowed it.
     */
    public static boolean isCellNetAllowedForCameraUpload() {
        return preference.getBoolean(getString(R.string.preference_camera_upload_cell_allowed), false);
    }

    public static void setCellNetAllowedForCameraUpload(boolean value) {
        preference.edit().putBoolean(getString(R.string.preference_camera_upload_cell_allowed), value).apply();
    }

    /**
     * Reads the same key that getCameraPhotoUploadKey returns, so a key seen in a change listener
     * can be compared with it.
     */
    public static boolean cameraPhotoUpload() {
        return preference.getBoolean(getCameraPhotoUploadKey(), false);
    }

    public static void setCameraPhotoUpload(boolean value) {
        preference.edit().putBoolean(getCameraPhotoUploadKey(), value).apply();
    }

    public static String getCameraPhotoUploadKey() {
        return getString(R.string.preference_camera_photo_upload);
    }

    /**
     * Same pattern as the photo upload flag, using the video key.
     */
    public static boolean cameraVideoUpload() {
        return preference.getBoolean(getCameraVideoUploadKey(), false);
    }

    public static void setCameraVideoUpload(boolean value) {
        preference.edit().putBoolean(getCameraVideoUploadKey(), value).apply();
    }

    public static String getCameraVideoUploadKey() {
        return getString(R.string.preference_camera_video_upload);
    }

    public static boolean showExtention() {
        return preference.getBoolean(getString(R.string.preference_show_extension), true);
    }

    /**
     * Tests only whether the key was ever written, not its stored value; writing false still makes
     * this return true.
     */
    public static boolean hasDeactivateUsageDataAndErrorReports() {
        return preference.contains(getString(R.string.deactivated_usage_data_and_error_reports));
    }

    public static void setDeactivateUsageDataAndErrorReports(boolean value) {
        preference.edit().putBoolean(getString(R.string.deactivated_usage_data_and_error_reports), value).apply();
    }

    public static boolean showSystemFolder() {
        return preference.getBoolean(getString(R.string.preference_show_system_folders), false);
    }

    /**
     * This class only ever writes true to this key and never removes it, not even in clearAll.
     */
    public static boolean cameraUploadStructureMigrated() {
        return preference.getBoolean(getString(R.string.auto_upload_migration_has_been_proceeded), false);
    }

    public static void setCameraUploadStructureMigrated() {
        preference.edit().putBoolean(getString(R.string.auto_upload_migration_has_been_proceeded), true).apply();
    }

    /**
     * Returns an empty string, not null, when no name is saved.
     */
    public static String getUserName() {
        return preference.getString(getString(R.string.preference_user_name), "");
    }

    public static void saveUsername(String username) {
        preference.edit().putString(getString(R.string.preference_user_name), username).apply();
    }

    /**
     * The value is stored as given; both clearBackupSettings and clearAll remove it.
     */
    public static String getEncryptionImportKeyPassword() {
        return preference.getString(getString(R.string.preference_encryption_key_import_password), "");
    }

    public static void setEncryptionImportKeyPassword(String value) {
        preference.edit().putString(getString(R.string.preference_encryption_key_import_password), value).apply();
    }

    public static void clearEncryptionKeyImportPassword() {
        preference.edit().remove(getString(R.string.preference_encryption_key_import_password)).apply();
    }

    /**
     * The encryption flag decides how the stored value is read. When the flag is true, the stored
     * text is decrypted, and any exception yields an empty string. When it is false, the value is
     * treated as plain text and re-saved at once through setPasscodeToPrefernce, which sets the
     * flag, so even a read can write. Example: a plain value 1234 with no flag returns 1234, and
     * afterwards the key holds the encrypted form and the flag is true.
     */
    public static String getPasscodeFromPrefernce() {
        if (preference.getBoolean(getString(R.string.preference_passcode_encryption), false)) {
            try {
                // A missing key reaches decrypt as an empty string.
                String passcodeRaw = preference.getString(getString(R.string.preference_passcode_preference_id), "");
                // SecureEncryptor is fetched from the RoboGuice injector for the app context on
                // every call.
                SecureEncryptor encryptor = RoboGuice.getInjector(getContext()).getInstance(SecureEncryptor.class);
                return encryptor.decrypt(passcodeRaw);
            } catch (Exception e) {
                Log.d(PreferenceSettingsManager.class.getSimpleName(), "Can not decrypt password. Is it blank?");
            }
            // Reached only after decrypt throws; isSetPasscode treats an empty string as no
            // passcode.
            return "";
        } else {
            // Passcode is still stored in plain text: re-save it encrypted
            String passcode = preference.getString(getString(R.string.preference_passcode_preference_id), "");
            // Migration step: the flag is true after this, so later reads take the decrypt branch.
            setPasscodeToPrefernce(passcode);
            return passcode;
        }

    }

    /**
     * Writes the encrypted value and the encryption flag in one edit, so both are applied
     * together. If encryption throws, neither is written and the old value and flag stay as they
     * were; apply() then commits an empty edit.
     */
    public static void setPasscodeToPrefernce(String value) {
        SharedPreferences.Editor editor = preference.edit();
        try {
            SecureEncryptor encryptor = RoboGuice.getInjector(getContext()).getInstance(SecureEncryptor.class);
            String encryptedData = encryptor.encrypt(value);
            editor.putBoolean(getString(R.string.preference_passcode_encryption), true);
            editor.putString(getString(R.string.preference_passcode_preference_id), encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    /**
     * Removes only the passcode value and leaves the encryption flag in place, so a later read
     * goes to the decrypt branch with an empty string.
     */
    public static void removePasscodeFromPreferences() {
        preference.edit().remove(getString(R.string.preference_passcode_preference_id)).apply();
    }

    /**
     * True only when the key exists and its decoded value is non-empty. The contains check runs
     * first. The second check calls getPasscodeFromPrefernce, which may re-save a plain-text value
     * in encrypted form.
     */
    public static boolean isSetPasscode() {
        return preference.contains(getString(R.string.preference_passcode_preference_id)) && !getPasscodeFromPrefernce().equals("");
    }

    /**
     * Removes the display, account, backup, search, camera-upload and team-folder keys in one
     * edit, then calls clearBackupSettings for a second edit; removing a key that is already
     * absent does nothing. Keys not listed here survive, such as the passcode, the cache limit,
     * the view display params and the migration flags.
     */
    public static void clearAll() {
        SharedPreferences.Editor editor = preference.edit();
        editor.remove(getString(R.string.preference_show_thumbnails));
        editor.remove(getString(R.string.preference_error_reports));
        editor.remove(getString(R.string.preference_show_extension));
        editor.remove(getString(R.string.preference_show_system_folders));
        editor.remove(getString(R.string.preference_user_name));
        editor.remove(getString(R.string.preference_encryption_key_import_password));
        editor.remove(getString(R.string.preference_usage_statistics));
        editor.remove(getString(R.string.preference_manual_backup_audios_key));
        editor.remove(getString(R.string.preference_manual_backup_photos_key));
        editor.remove(getString(R.string.automatic_backup_data_photos_key));
        editor.remove(getString(R.string.preference_manual_backup_name_key));
        editor.remove(getString(R.string.automatic_backup_data_videos_key));
        editor.remove(getString(R.string.automatic_backup_data_contacts_key));
        editor.remove(getString(R.string.automatic_backup_connection_type_key));
        editor.remove(getString(R.string.automatic_backup_data_audios_key));
        editor.remove(getString(R.string.last_backup_successful));
        editor.remove(getString(R.string.preference_manual_backup_contacts_key));
        editor.remove(getString(R.string.automatic_backup_backup_name_key));
        editor.remove(getString(R.string.last_successful_backup_date));
        editor.remove(getString(R.string.preference_manual_backup_videos_key));
        editor.remove(getString(R.string.automatic_backup_backup_period_key));
        editor.remove(getString(R.string.automatic_backup_last_backup_time_key));
        editor.remove(getString(R.string.search_history_items_key));
        editor.remove(getString(R.string.preference_camera_upload_cell_allowed));
        editor.remove(getString(R.string.preference_camera_video_upload));
        editor.remove(getString(R.string.preference_has_readable_teamfolders));
        editor.remove(getString(R.string.preference_has_writable_teamfolders));
        editor.remove(getString(R.string.preference_camera_upload_target_folder));
        editor.apply();
        // Runs after the first apply, so its removals, including the data-protection flag, reach
        // listeners in a separate batch.
        clearBackupSettings();
    }

    /**
     * The megabytes from getMaxCacheSizeMb times 1,048,576. Because one operand is a long, 4096 MB
     * gives 4,294,967,296 bytes without int overflow.
     */
    public static long getMaxCacheSize() {
        return getMaxCacheSizeMb() * BYTES_IN_MEGABYTE;
    }

    public static long getMaxCacheSizeMb() {
        return preference.getLong(getString(R.string.preference_max_cache_volume), DEFAULT_MAX_CACHE_VOLUME);
    }

    /**
     * The value is in megabytes: getMaxCacheSizeMb reads this key back as megabytes and
     * getMaxCacheSize scales it to bytes.
     */
    public static void setMaxCacheSize(long value) {
        preference.edit().putLong(getString(R.string.preference_max_cache_volume), value).apply();
    }

    /**
     * Three states: absent when the key was never written, otherwise the stored boolean. The false
     * default passed to getBoolean is never used, because contains is checked first.
     */
    public static Optional<Boolean> isUsageStatisticsEnabled() {
        final String usageStatisticsKey = getString(R.string.preference_usage_statistics);
        if (preference.contains(usageStatisticsKey)) {
            return Optional.of(preference.getBoolean(usageStatisticsKey, false));
        }
        return Optional.absent();
    }

    public static void setUsageStatisticsEnabled(boolean value) {
        preference.edit().putBoolean(getString(R.string.preference_usage_statistics), value).apply();
    }

    /**
     * Gives callers the shared instance directly; writes made through it still reach
     * onPreferenceChanged.
     */
    public static SharedPreferences getPreference() {
        return preference;
    }

    public static void setCameraId(int id) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(getString(R.string.preference_camera_id), id);
        editor.apply();
    }


    /**
     * Returns 0 when no camera id was saved.
     */
    public static int getCameraId() {
        return preference.getInt(getString(R.string.preference_camera_id), 0);
    }

    public static boolean isAudioPlayerRepeatMode() {
        return preference.getBoolean(getString(R.string.preference_audio_player_repeat), false);
    }

    public static void setAudioPlayerRepeatMode(boolean value) {
        preference.edit().putBoolean(getString(R.string.preference_audio_player_repeat), value).apply();
    }

    public static boolean isAudioPlayerRandomMode() {
        return preference.getBoolean(getString(R.string.preference_audio_player_random), false);
    }

    public static void setAudioPlayerRandomMode(boolean value) {
        preference.edit().putBoolean(getString(R.string.preference_audio_player_random), value).apply();
    }


    /**
     * isListMode is only the fallback for when the list-mode key was never written; a stored value
     * wins.
     */
    public static EntityViewDisplayParams getEntityViewDisplayParams(boolean isListMode) {
        return getDisplayParams(R.string.preference_file_view_list_mode, isListMode, R.string.preference_file_view_sort_type);
    }

    public static void setEntityViewDisplayParams(EntityViewDisplayParams entityViewDisplayParams) {
        setDisplayParams(entityViewDisplayParams, R.string.preference_file_view_list_mode, R.string.preference_file_view_sort_type);
    }

    public static void clearEntityViewDisplayParams() {
        clearDisplayParams(R.string.preference_file_view_list_mode, R.string.preference_file_view_sort_type);
    }

    /**
     * The favorites and share views repeat the file-view pattern with their own pair of keys, so
     * each screen keeps separate display settings.
     */
    public static EntityViewDisplayParams getFavoritesViewDisplayParams(boolean isListMode) {
        return getDisplayParams(R.string.preference_favorites_view_list_mode, isListMode, R.string.preference_favorites_view_sort_type);
    }

    public static void setFavoritesViewDisplayParams(EntityViewDisplayParams entityViewDisplayParams) {
        setDisplayParams(entityViewDisplayParams, R.string.preference_favorites_view_list_mode, R.string.preference_favorites_view_sort_type);
    }

    public static void clearFavoritesViewDisplayParams() {
        clearDisplayParams(R.string.preference_favorites_view_list_mode, R.string.preference_favorites_view_sort_type);
    }

    public static EntityViewDisplayParams getShareViewDisplayParams(boolean isListMode) {
        return getDisplayParams(R.string.preference_share_view_list_mode, isListMode, R.string.preference_share_view_sort_type);
    }

    public static void setShareViewDisplayParams(EntityViewDisplayParams entityViewDisplayParams) {
        setDisplayParams(entityViewDisplayParams, R.string.preference_share_view_list_mode, R.string.preference_share_view_sort_type);
    }

    public static void clearShareViewDisplayParams() {
        clearDisplayParams(R.string.preference_share_view_list_mode, R.string.preference_share_view_sort_type);
    }

    /**
     * Builds a new object on each call from two independent keys, so the mode and the sort type
     * each fall back to their defaults separately.
     */
    private static EntityViewDisplayParams getDisplayParams(int displayModeKeyResId, boolean isListMode, int sortTypeKeyResId) {
        EntityViewDisplayParams displayParams = new EntityViewDisplayParams();
        displayParams.setDisplayMode(getDisplayMode(displayModeKeyResId, isListMode));
        displayParams.setSortType(getSortType(sortTypeKeyResId));
        return displayParams;
    }

    /**
     * Stored as a boolean where true means LIST and false means GRID. Example: no stored value
     * with isListMode false gives GRID.
     */
    private static DisplayMode getDisplayMode(int displayModeKeyResId, boolean isListMode) {
        return preference.getBoolean(getString(displayModeKeyResId), isListMode) ?
                DisplayMode.LIST : DisplayMode.GRID;
    }

    /**
     * Stored as the SortType's number; 0 is passed to findByKey when nothing is stored.
     */
    private static SortType getSortType(int sortTypeKeyResId) {
        return SortType.findByKey(preference.getInt(getString(sortTypeKeyResId), 0));
    }

    /**
     * Writes both keys in one edit. The sort type must be non-null, because its getNumber() is
     * called.
     */
    private static void setDisplayParams(EntityViewDisplayParams entityViewDisplayParams, int displayModeKeyResId, int sortTypeKeyResId) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(getString(displayModeKeyResId), entityViewDisplayParams.getDisplayMode() == DisplayMode.LIST);
        editor.putInt(getString(sortTypeKeyResId), entityViewDisplayParams.getSortType().getNumber());
        editor.apply();
    }

    /**
     * After this, reads fall back to the caller's isListMode and to sort number 0.
     */
    private static void clearDisplayParams(int displayModeKeyResId, int sortTypeKeyResId) {
        SharedPreferences.Editor editor = preference.edit();
        editor.remove(getString(displayModeKeyResId));
        editor.remove(getString(sortTypeKeyResId));
        editor.apply();
    }

    /**
     * Both flags come from one TeamfoldersInfo and are applied in a single edit.
     */
    public static void savePublicFolderPermissions(TeamfoldersInfo teamfoldersInfo) {
        preference.edit().putBoolean(getString(R.string.preference_has_readable_teamfolders), teamfoldersInfo.getHasReadableTeamfolder())
                  .putBoolean(getString(R.string.preference_has_writable_teamfolders), teamfoldersInfo.getHasWritableTeamfolder())
                  .apply();
    }

    public static boolean getHasReadableTeamfolders() {
        return preference.getBoolean(getString(R.string.preference_has_readable_teamfolders), false);
    }

    public static boolean getHasWritableTeamfolders() {
        return preference.getBoolean(getString(R.string.preference_has_writable_teamfolders), false);
    }

    public static void setLastLocalPath(String path) {
        preference.edit().putString(getString(R.string.preference_last_local_path), path).apply();
    }

    /**
     * The caller supplies the fallback for a missing key.
     */
    public static String getLastLocalPath(String defaultValue) {
        return preference.getString(getString(R.string.preference_last_local_path), defaultValue);
    }

    public static boolean isManualBackupPhotosEnabled() {
        return preference.getBoolean(getString(R.string.preference_manual_backup_photos_key), false);
    }

    public static boolean isManualBackupVideosEnabled() {
        return preference.getBoolean(getString(R.string.preference_manual_backup_videos_key), false);
    }

    public static boolean isManualBackupAudiosEnabled() {
        return preference.getBoolean(getString(R.string.preference_manual_backup_audios_key), false);
    }

    public static boolean isManualBackupContactsEnabled() {
        return preference.getBoolean(getString(R.string.preference_manual_backup_contacts_key), false);
    }

    /**
     * Falls back to the device model from Build.MODEL when no name has been set.
     */
    public static String getManualBackupName() {
        return preference.getString(getString(R.string.preference_manual_backup_name_key), Build.MODEL);
    }

    public static boolean getBackupDetailsShouldOverride() {
        return preference.getBoolean(getString(R.string.backup_details_data_files_key), false);
    }

    /**
     * Uses the photos key as the marker for the whole automatic backup setup:
     * setAutomaticBackupPhotosAllowed writes it and clearBackupSettings removes it.
     */
    public static boolean isAutomaticBackupConfigured() {
        return preference.contains(getString(R.string.automatic_backup_data_photos_key));
    }

    public static void setLastBackupSuccessful(boolean state) {
        preference.edit().putBoolean(getString(R.string.last_backup_successful), state).apply();
    }

    /**
     * Defaults to true, so with no backup recorded it reports success.
     */
    public static boolean isLastBackupSuccessful() {
        return preference.getBoolean(getString(R.string.last_backup_successful), true);
    }

    public static boolean hasLastSuccessfulBackupDate() {
        return preference.contains(getString(R.string.last_successful_backup_date));
    }

    /**
     * backupTime is returned when no date has been saved.
     */
    public static long getLastSuccessfulBackupDate(long backupTime) {
        return preference.getLong(getString(R.string.last_successful_backup_date), backupTime);
    }

    public static void setLastSuccessfulBackupDate(long date) {
        preference.edit().putLong(getString(R.string.last_successful_backup_date), date).apply();
    }

    public static void setBackupDialogWasShown(boolean wasShown) {
        preference.edit().putBoolean(getString(R.string.backup_dialog_was_shown), wasShown)
                  .apply();
    }

    public static boolean wasBackupDialogShown() {
        return preference.getBoolean(getString(R.string.backup_dialog_was_shown), false);
    }

    public static String getAutomaticBackupName(String defaultValue) {
        return preference.getString(getString(R.string.automatic_backup_backup_name_key), defaultValue);
    }

    /**
     * Same check as isAutomaticBackupConfigured, on the same key.
     */
    public static boolean isBackupSettingsPresent() {
        return preference.contains(getString(R.string.automatic_backup_data_photos_key));
    }

    public static boolean getAutomaticBackupPhotosAllowed(boolean defaultValue) {
        return preference.getBoolean(getString(R.string.automatic_backup_data_photos_key), defaultValue);
    }

    public static void setAutomaticBackupPhotosAllowed(boolean allowed) {
        preference.edit().putBoolean(getString(R.string.automatic_backup_data_photos_key), allowed)
                  .apply();
    }

    public static boolean getAutomaticBackupContactsAllowed(boolean defaultValue) {
        return preference.getBoolean(getString(R.string.automatic_backup_data_contacts_key), defaultValue);
    }

    public static boolean getAutomaticBackupCalenderAllowed(boolean defaultValue) {
        return preference.getBoolean(getString(R.string.automatic_backup_data_calendar_key), defaultValue);
    }

    public static void setAutomaticBackupContactsAllowed(boolean allowed) {
        preference.edit().putBoolean(getString(R.string.automatic_backup_data_contacts_key), allowed)
                  .apply();
    }

    public static boolean getAutomaticBackupVideosAllowed(boolean defaultValue) {
        return preference.getBoolean(getString(R.string.automatic_backup_data_videos_key), defaultValue);
    }

    public static void setAutomaticBackupVideosAllowed(boolean allowed) {
        preference.edit().putBoolean(getString(R.string.automatic_backup_data_videos_key), allowed)
                  .apply();
    }

    public static boolean getAutomaticBackupAudiosAllowed(boolean defaultValue) {
        return preference.getBoolean(getString(R.string.automatic_backup_data_audios_key), defaultValue);
    }

    public static void setAutomaticBackupAudiosAllowed(boolean allowed) {
        preference.edit().putBoolean(getString(R.string.automatic_backup_data_audios_key), allowed)
                  .apply();
    }

    public static boolean hasAutomaticBackupPeriod() {
        return preference.contains(getString(R.string.automatic_backup_backup_period_key));
    }

    /**
     * Returns the stored array string, not a BackupPeriod, or an empty string when unset.
     */
    public static String getAutomaticBackupPeriod() {
        return preference.getString(getString(R.string.automatic_backup_backup_period_key), "");
    }

    /**
     * Maps the enum to its stored string by ordinal. The automatic_backup_backup_period_value
     * array must therefore list its values in the enum's declaration order and have an entry for
     * every constant. Example: the constant with ordinal 2 stores the third array entry.
     */
    public static void setAutomaticBackupPeriod(BackupPeriod backupPeriod) {
        final String backupPeriodValue = getStringArray(R.array.automatic_backup_backup_period_value)[backupPeriod
                .ordinal()];
        preference.edit().putString(getString(R.string.automatic_backup_backup_period_key), backupPeriodValue)
                  .apply();
    }

    public static String getAutomaticBackupConnectionType(String defaultValue) {
        return preference.getString(getString(R.string.automatic_backup_connection_type_key), defaultValue);
    }

    public static boolean hasLastAutomaticBackupTime() {
        return preference.contains(getString(R.string.automatic_backup_last_backup_time_key));
    }

    /**
     * Returns 0 when unset; hasLastAutomaticBackupTime tells that case apart from a stored 0.
     */
    public static long getLastAutomaticBackupTime() {
        return preference.getLong(getString(R.string.automatic_backup_last_backup_time_key), 0L);
    }

    public static void setLastAutomaticBackupTime(long time) {
        preference.edit().putLong(getString(R.string.automatic_backup_last_backup_time_key), time)
                  .apply();
    }

    // Stored inverted, as the "remove deleted files" preference
    public static boolean getAutomaticBackupKeepDeletedFiles(boolean keepByDefault) {
        // Both the default and the result are negated. Example: keepByDefault true passes false as
        // the remove default, so with no stored value the read gives false and this returns true.
        // A stored remove value of true returns false.
        return !getAutomaticBackupRemoveDeletedFiles(!keepByDefault);
    }

    private static boolean getAutomaticBackupRemoveDeletedFiles(boolean defaultValue) {
        return preference.getBoolean(getString(R.string.automatic_backup_remove_deleted_files_key), defaultValue);
    }

    /**
     * A launch counter read with a default from the caller; clearBackupSettings resets it by
     * removing the key.
     */
    public static int getLaunchCount(int defaultValue) {
        return preference.getInt(getString(R.string.backup_dialog_launch_counter_key), defaultValue);
    }

    public static void setLaunchCount(int launchCount) {
        preference.edit().putInt(getString(R.string.backup_dialog_launch_counter_key), launchCount).
                  apply();
    }

    /**
     * Removes the automatic and manual backup choices, the launch counter, the import password,
     * the data-protection flag and the last camera-upload date in one edit. Removing the
     * data-protection key makes onPreferenceChanged notify listeners with false. The last backup
     * times, the dialog-shown flag and the camera-upload folder are left as they are.
     */
    public static void clearBackupSettings() {
        SharedPreferences.Editor editor = preference.edit();
        editor.remove(getString(R.string.automatic_backup_data_photos_key));
        editor.remove(getString(R.string.automatic_backup_data_contacts_key));
        editor.remove(getString(R.string.automatic_backup_data_videos_key));
        editor.remove(getString(R.string.automatic_backup_data_audios_key));
        editor.remove(getString(R.string.automatic_backup_backup_name_key));
        editor.remove(getString(R.string.automatic_backup_backup_period_key));
        editor.remove(getString(R.string.automatic_backup_connection_type_key));
        editor.remove(getString(R.string.automatic_backup_remove_deleted_files_key));
        editor.remove(getString(R.string.preference_manual_backup_audios_key));
        editor.remove(getString(R.string.preference_manual_backup_photos_key));
        editor.remove(getString(R.string.preference_manual_backup_contacts_key));
        editor.remove(getString(R.string.preference_manual_backup_videos_key));
        editor.remove(getString(R.string.preference_manual_backup_name_key));
        editor.remove(getString(R.string.backup_dialog_launch_counter_key));
        editor.remove(getString(R.string.preference_encryption_key_import_password));
        editor.remove(getString(R.string.data_protection_warning_has_been_proceeded));
        editor.remove(getString(R.string.camera_upload_last_successful_date));
        editor.apply();
    }

    /**
     * The whole history is kept as one string; its format is up to the callers.
     */
    public static String getSearchHistoryItems() {
        return preference.getString(getString(R.string.search_history_items_key), "");
    }

    public static void setSearchHistoryItems(final String searchHistory) {
        preference.edit().putString(getString(R.string.search_history_items_key), searchHistory)
                  .apply();
    }

    public static boolean isX64MigrationCompleted() {
        return preference.getBoolean(getString(R.string.x64_migration_completed), false);
    }

    public static void setX64MigrationCompleted(final boolean completed) {
        preference.edit().putBoolean(getString(R.string.x64_migration_completed), completed).apply();
    }

    /**
     * Any change to this value, from any writer of the default preferences, notifies the
     * registered listeners.
     */
    public static boolean dataProtectionHasBeenProceed() {
        return preference.getBoolean(getString(R.string.data_protection_warning_has_been_proceeded), false);
    }

    /**
     * apply() updates memory first, so the change callback reads the new value back through
     * dataProtectionHasBeenProceed.
     */
    public static void setDataProtectionHasBeenProceed(final boolean proceeded) {
        preference.edit().putBoolean(getString(R.string.data_protection_warning_has_been_proceeded), proceeded).apply();
    }

    public static boolean autoUploadInterstitialHasBeenProceed() {
        return preference.getBoolean(getString(R.string.auto_upload_interstitial_has_been_proceeded), false);
    }

    public static void setAutoUploadInterstitialHasBeenProceed(final boolean proceeded) {
        preference.edit().putBoolean(getString(R.string.auto_upload_interstitial_has_been_proceeded), proceeded)
                  .apply();
    }

    /**
     * Falls back to the camera_upload_default_folder string resource when no folder was chosen;
     * hasCameraUploadDirectory tells a saved folder apart from that default.
     */
    public static String cameraUploadDirectory() {
        return preference.getString(getString(R.string.preference_camera_upload_target_folder), getString(R.string
                .camera_upload_default_folder));
    }

    public static boolean hasCameraUploadDirectory() {
        return preference.contains(getString(R.string.preference_camera_upload_target_folder));
    }

    public static void clearCameraUploadDirectory() {
        preference.edit().remove(getString(R.string.preference_camera_upload_target_folder)).apply();
    }

    public static void setCameraUploadDirectory(String targetFolder) {
        preference.edit().putString(getString(R.string.preference_camera_upload_target_folder), targetFolder).apply();
    }

    public static void setLastSuccessfulCameraUploadDate(long date) {
        preference.edit().putLong(getString(R.string.camera_upload_last_successful_date), date).apply();
    }

    public static void clearLastSuccessfulCameraUploadDate() {
        preference.edit().remove(getString(R.string.camera_upload_last_successful_date)).apply();
    }

    /**
     * Returns 0 when unset.
     */
    public static long getLastSuccessfulCameraUploadDate() {
        return preference.getLong(getString(R.string.camera_upload_last_successful_date), 0);
    }

    public static boolean hasLastSuccessfulCameraUploadDate() {
        return preference.contains(getString(R.string.camera_upload_last_successful_date));
    }

    /**
     * Callback for changes of the data-protection flag; the argument is the value read after the
     * change.
     */
    public interface DataProtectionWarningProceededListener {
        void onProceeded(final boolean proceeded);
    }

}
