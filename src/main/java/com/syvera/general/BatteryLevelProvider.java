package com.syvera.general;

import rx.Observable;

/**
 * Emits the battery level as an Integer; implementations define its range.
 */
public interface BatteryLevelProvider {

    Observable<Integer> getBatteryLevel();
}
