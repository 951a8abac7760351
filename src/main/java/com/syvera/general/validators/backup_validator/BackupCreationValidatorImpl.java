/*
 * Decides whether a backup can start by running a fixed sequence of checks chained with flatMap:
 * battery level, internet connection, Wi-Fi or permitted mobile data, a positive backup size,
 * account free space and device free space. The first failing check throws its own exception,
 * which ends the Observable with that error and skips the remaining checks; if all pass, it emits
 * true. The checks that need the backup and settings run on a fresh instance created per call, and
 * the others run on this one.
 */
package com.syvera.general.validators.backup_validator;

import com.syvera.general.AccountSpaceLoader;
import com.syvera.general.BatteryLevelProvider;
import com.syvera.general.DeviceSpaceLoader;
import com.syvera.general.NetworkConnectionManager;
import com.syvera.general.exceptions.AlreadyUpToDateBackupException;
import com.syvera.general.exceptions.LowAccountStorageBackupException;
import com.syvera.general.exceptions.LowBatteryLevelBackupException;
import com.syvera.general.exceptions.LowDeviceSpaceBackupException;
import com.syvera.general.exceptions.NoInternetAvailableBackupException;
import com.syvera.general.exceptions.NoWifiAvailableBackupException;
import com.syvera.utils.BackupCalculator;

import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.BackupSettings;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class BackupCreationValidatorImpl implements BackupCreationValidator {
    private final DeviceSpaceLoader deviceSpaceLoader;
    private final NetworkConnectionManager networkConnectionManager;
    private final AccountSpaceLoader accountSpaceLoader;
    private final BatteryLevelProvider batteryLevelProvider;
    private final BackupCalculator backupCalculator;
    /**
     * Stored by backupCanBeCreated and read only when each check runs. Each call runs its checks on
     * its own instance, which holds that call's values.
     */
    private Backup backup;
    private BackupSettings settings;
    /**
     * The battery check uses strict less-than, so a level of 30 passes and 29 fails.
     */
    private static final int MIN_BATTERY_LEVEL = 30;

    public BackupCreationValidatorImpl(AccountSpaceLoader accountSpaceLoader,
                                       DeviceSpaceLoader deviceSpaceLoader,
                                       BatteryLevelProvider batteryLevelProvider,
                                       NetworkConnectionManager networkConnectionManager,
                                       BackupCalculator backupCalculator) {
        this.accountSpaceLoader = accountSpaceLoader;
        this.deviceSpaceLoader = deviceSpaceLoader;
        this.batteryLevelProvider = batteryLevelProvider;
        this.networkConnectionManager = networkConnectionManager;
        this. backupCalculator = backupCalculator;
    }

    /**
     * Fails when no internet connection is reported; otherwise it emits the Wi-Fi availability,
     * which the Wi-Fi check consumes next.
     */
    private final Function<Boolean, Observable<Boolean>> checkInternetConnectionFunc = new Function<Boolean, Observable<Boolean>>() {
        @Override
        public Observable<Boolean> apply(Boolean internetConnectionAvailable) throws Exception {
            if (!internetConnectionAvailable) {
                throw new NoInternetAvailableBackupException();
            }
            return networkConnectionManager.isWifiNetworkAvailable();
        }
    };

    /**
     * A total size of 0 or less raises AlreadyUpToDateBackupException; a positive size leads on to
     * fetching the account's free space for the next check.
     */
    private final Function<Long, Observable<Long>> checkBackupSizeFunc = new Function<Long, Observable<Long>>() {
        @Override
        public Observable<Long> apply(Long totalSize) throws Exception {
            if (totalSize <= 0) {
                throw new AlreadyUpToDateBackupException();
            }
            return accountSpaceLoader.getFreeSpace();
        }
    };

    private final Function<Long, Observable<Boolean>> checkAccountFreeSpaceFunc = accountFreeSpace -> {
        // Equal values fail: with 1000 bytes free and a total of 1000,
        // LowAccountStorageBackupException is thrown.
        if (!hasEnoughAccountFreeSpace(accountFreeSpace)) {
            throw new LowAccountStorageBackupException();
        }
        return Observable.just(true);
    };

    private final Function<Integer, Observable<Boolean>> checkMinBatteryLevelFunc =
            batteryLevel -> {
                if (batteryLevel < MIN_BATTERY_LEVEL) {
                    throw new LowBatteryLevelBackupException();
                }
                return Observable.just(true);

            };

    private final Function<Boolean, Observable<Boolean>> checkDeviceFreeSpace = new Function<Boolean, Observable<Boolean>>() {
        @Override
        public Observable<Boolean> apply(Boolean isWifiNetworkAvailable) throws Exception {
            // Ignores the incoming Boolean from the account check. The backup's largest single
            // file must be strictly smaller than the device's free space; a 500-byte maximum
            // against 500 free bytes throws LowDeviceSpaceBackupException.
            return deviceSpaceLoader.getDeviceFreeSpace().flatMap(
                    deviceFreeSpace -> {
                        if (backupCalculator.getMaxFileSizeFromBackup(backup.taskList, settings) >= deviceFreeSpace) {
                            throw new LowDeviceSpaceBackupException();
                        }
                        return Observable.just(true);
                    }
            );
        }
    };

    private boolean hasEnoughAccountFreeSpace(Long accountFreeSpace) {
        // Reads backup and settings from the instance whose function calls it, which in
        // backupCanBeCreated is the per-call instance.
        return accountFreeSpace > backupCalculator.getTotalSize(backup.taskList, settings);
    }

    private Function<Boolean, Observable<Long>> checkWifiNetworkAvailabilityFunc(boolean allowMobileData) {
        return isWifiNetworkAvailable -> {
            // Mobile data matters only without Wi-Fi: no Wi-Fi with allowMobileData true passes,
            // and no Wi-Fi with it false throws NoWifiAvailableBackupException. On success it
            // emits the backup's total size for the size check.
            if (!isWifiNetworkAvailable && !allowMobileData) {
                throw new NoWifiAvailableBackupException();
            }
            return Observable.just(backupCalculator.getTotalSize(backup.taskList, settings));
        };
    }

    @Override
    public Observable<Boolean> backupCanBeCreated(boolean allowMobileData, Backup backup, BackupSettings settings) {
        this.backup = backup;
        this.settings = settings;
        // Field initializers give the new instance its own check functions bound to it, so the
        // functions taken from perCall read perCall's backup and settings even if a later call
        // changes this instance's fields.
        BackupCreationValidatorImpl perCall = new BackupCreationValidatorImpl(accountSpaceLoader,
                deviceSpaceLoader, batteryLevelProvider, networkConnectionManager, backupCalculator);
        perCall.backup = backup;
        perCall.settings = settings;
        // The order decides which exception a caller sees when several checks would fail; for
        // example, low battery with no internet reports LowBatteryLevelBackupException. The Wi-Fi
        // step emits the total size, so the size and account checks depend on it running first.
        return batteryLevelProvider.getBatteryLevel()
                .flatMap(checkMinBatteryLevelFunc)
                .flatMap(batteryLevelSufficient -> networkConnectionManager.isInternetConnectionAvailable())
                .flatMap(checkInternetConnectionFunc)
                .flatMap(perCall.checkWifiNetworkAvailabilityFunc(allowMobileData))
                .flatMap(checkBackupSizeFunc)
                .flatMap(perCall.checkAccountFreeSpaceFunc)
                .flatMap(perCall.checkDeviceFreeSpace);
    }
}
