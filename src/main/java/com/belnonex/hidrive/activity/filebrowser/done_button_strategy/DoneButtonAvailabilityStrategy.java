/*
 * Reports asynchronously whether the done button is enabled for these file paths and this folder.
 */
package com.belnonex.hidrive.activity.filebrowser.done_button_strategy;

import io.reactivex.Single;

import java.util.List;

public interface DoneButtonAvailabilityStrategy {

    Single<DoneButtonAvailabilityResult> enabled(List<String> files, String currentPath);
}
