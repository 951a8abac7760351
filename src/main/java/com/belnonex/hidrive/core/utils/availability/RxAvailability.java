/*
 * Reactive counterpart that reports availability as a Single emitting one Boolean.
 */
package com.belnonex.hidrive.core.utils.availability;

import io.reactivex.Single;

public interface RxAvailability {
    Single<Boolean> available();
}
