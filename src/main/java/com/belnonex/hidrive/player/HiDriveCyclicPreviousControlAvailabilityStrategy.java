/*
 * Offers the previous control whenever the list is non-empty, even with a single file; the current
 * file and repeat flag are ignored.
 */
package com.belnonex.hidrive.player;

import com.sellalin.zuzik.multipleplayermvp.interfaces.ControlAvailabilityStrategy;
import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.util.List;

public class HiDriveCyclicPreviousControlAvailabilityStrategy implements ControlAvailabilityStrategy<FileInfo> {

    @Override
    public boolean available(List<FileInfo> list, FileInfo sourceInfo, boolean repeat) {
        return !list.isEmpty();
    }
}
