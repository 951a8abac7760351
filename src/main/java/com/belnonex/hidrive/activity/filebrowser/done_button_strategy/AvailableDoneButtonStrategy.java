/*
 * Done-button strategy that ignores both the selected paths and the current directory and emits
 * ENABLED immediately.
 */
package com.belnonex.hidrive.activity.filebrowser.done_button_strategy;

import io.reactivex.Single;

import java.util.List;

public class AvailableDoneButtonStrategy implements DoneButtonAvailabilityStrategy {
    @Override
    public Single<DoneButtonAvailabilityResult> enabled(List<String> fileForUploadPathList, final String currentPath) {
        return Single.just(DoneButtonAvailabilityResult.ENABLED);
    }
}
