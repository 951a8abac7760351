/*
 * Enables "next" only when there are at least two sources and either repeat is on or the current
 * source is not the last. For example, with three items and the current one at index 2, the result
 * is false without repeat and true with it.
 */
package com.belnonex.hidrive.player;

import com.sellalin.zuzik.multipleplayermvp.interfaces.ControlAvailabilityStrategy;
import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.util.List;

public class HiDriveNextControlAvailabilityStrategy implements ControlAvailabilityStrategy<FileInfo> {
    @Override
    public boolean available(List<FileInfo> sourceInfos, FileInfo currentSourceInfo, boolean repeat) {
        if (sourceInfos.isEmpty() || sourceInfos.size() == 1) {
            return false;
        } else if (repeat) {
            return true;
        } else {
            return !(sourceInfos.indexOf(currentSourceInfo) == sourceInfos.size() - 1);
        }
    }
}
