package com.sellalin.zuzik.multipleplayermvp.interfaces;

import java.util.List;

/**
 * Decides whether a control (e.g. next or previous) can be used for the current source.
 */
public interface ControlAvailabilityStrategy<SourceInfo> {
    boolean available(List<SourceInfo> sourceInfos, SourceInfo currentSourceInfo, boolean repeat);
}
