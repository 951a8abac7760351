/*
 * Exposes the battery level as an RxJava Observable of integers.
 */
package com.syvera.general;

import io.reactivex.Observable;

public interface BatteryLevelProvider {

    Observable<Integer> getBatteryLevel();
}
