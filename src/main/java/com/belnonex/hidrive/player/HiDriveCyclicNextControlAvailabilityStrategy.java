/*
 * Offers the next control only when the playlist holds two or more files; the current file and the
 * repeat flag do not affect it.
 */
package com.belnonex.hidrive.player;

import com.sellalin.zuzik.multipleplayermvp.interfaces.ControlAvailabilityStrategy;
import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.util.List;

public class HiDriveCyclicNextControlAvailabilityStrategy implements ControlAvailabilityStrategy<FileInfo> {

    @Override
    public boolean available(List<FileInfo> sourceInfos, FileInfo sourceInfo, boolean repeat) {
        return !sourceInfos.isEmpty() && sourceInfos.size() != 1;
    }
}
