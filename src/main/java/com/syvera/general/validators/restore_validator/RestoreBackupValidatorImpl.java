/*
 * Decides whether a backup may be restored by running four device checks in a fixed order on one
 * RxJava chain: battery level, internet connection, free storage against the backup size, then
 * Wi-Fi. Each check either passes true on or throws its own exception. RxJava turns that exception
 * into an error signal that skips every later step, so a subscriber sees true only when all checks
 * pass. The Wi-Fi value reaches the last step through the free-space step, so those two steps must
 * stay adjacent.
 */
package com.syvera.general.validators.restore_validator;

import com.syvera.general.BatteryLevelProvider;
import com.syvera.general.DeviceSpaceLoader;
import com.syvera.general.NetworkConnectionManager;
import com.syvera.general.exceptions.LowBatteryLevelBackupException;
import com.syvera.general.exceptions.LowDeviceSpaceBackupException;
import com.syvera.general.exceptions.NoInternetAvailableBackupException;
import com.syvera.general.exceptions.NoWifiAvailableBackupException;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class RestoreBackupValidatorImpl implements RestoreBackupValidator {

    /**
     * Lowest battery level accepted, compared directly with the integer the battery provider
     * emits.
     */
    private static final int MIN_BATTERY_LEVEL = 30;

    private final BatteryLevelProvider batteryLevelProvider;
    private final NetworkConnectionManager networkConnectionManager;
    private final DeviceSpaceLoader deviceSpaceLoader;

    /**
     * Set on every call to backupCanBeRestored, so it holds the size from the most recent call.
     */
    private long totalBackupSize;

    public RestoreBackupValidatorImpl(NetworkConnectionManager networkConnectionManager,
                                      BatteryLevelProvider batteryLevelProvider,
                                      DeviceSpaceLoader deviceSpaceLoader) {
        this.networkConnectionManager = networkConnectionManager;
        this.deviceSpaceLoader = deviceSpaceLoader;
        this.batteryLevelProvider = batteryLevelProvider;
    }

    @NotNull
    @Override
    public Observable<Boolean> backupCanBeRestored(boolean suppressWifiCheck, long totalBackupSize) {
        this.totalBackupSize = totalBackupSize;

        // The battery level feeds the first check, whose true result only moves the chain on to
        // the next step.
        return batteryLevelProvider.getBatteryLevel()
                .flatMap(checkMinBatteryLevelFunc)
                .flatMap(new Function<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(Boolean aBoolean) {
                        // The incoming true is ignored; reaching this step already means the
                        // battery check passed.
                        return networkConnectionManager.isInternetConnectionAvailable();
                    }
                })
                .flatMap(checkInternetConnectionFunc)
                .flatMap(checkFreeDeviceSpace(totalBackupSize))
                .flatMap(checkWifiNetworkAvailabilityFunc(suppressWifiCheck));
    }

    /**
     * Built once per instance and shared by every call; it keeps no per-call state, so one
     * instance serves all chains.
     */
    private final Function<Integer, Observable<Boolean>> checkMinBatteryLevelFunc = new Function<Integer, Observable<Boolean>>() {
        @Override
        public Observable<Boolean> apply(Integer batteryLevel) {
            // A level equal to the minimum passes: 30 is accepted and 29 is rejected.
            if (batteryLevel < MIN_BATTERY_LEVEL) {
                throw new LowBatteryLevelBackupException();
            }

            return Observable.just(true);
        }
    };

    private final Function<Boolean, Observable<Boolean>> checkInternetConnectionFunc = new Function<Boolean, Observable<Boolean>>() {
        @Override
        public Observable<Boolean> apply(Boolean isInternetAvailable) {
            if (!isInternetAvailable) {
                throw new NoInternetAvailableBackupException();
            }

            return Observable.just(true);
        }
    };

    /**
     * The returned function captures the size given here rather than reading the field, so each
     * chain keeps the size it was built with.
     */
    private Function<Boolean, Observable<Boolean>> checkFreeDeviceSpace(final long totalBackupSize) {
            return new Function<Boolean, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> apply(final Boolean aBoolean) {
                    return deviceSpaceLoader.getDeviceFreeSpace().flatMap(new Function<Long, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> apply(Long freeSpace) {
                            // Free space must strictly exceed the size: with a size of 500, a free
                            // space of 500 fails and 501 passes.
                            if (freeSpace <= totalBackupSize) {
                                throw new LowDeviceSpaceBackupException();
                            }
                            // On success this emits Wi-Fi availability instead of true, and that
                            // is the value the next stage tests.
                            return networkConnectionManager.isWifiNetworkAvailable();
                        }
                    });
                }
            };
    }

    private Function<Boolean, Observable<Boolean>> checkWifiNetworkAvailabilityFunc(
            final boolean suppressWifiCheck
    ) {
        return new Function<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> apply(Boolean isWifiNetworkAvailable) {
                // Throws only when Wi-Fi is absent and the check is not suppressed: with
                // suppressWifiCheck true, a false Wi-Fi value still passes.
                if (!isWifiNetworkAvailable && !suppressWifiCheck) {
                    throw new NoWifiAvailableBackupException();
                }

                return Observable.just(true);
            }
        };
    }
}
