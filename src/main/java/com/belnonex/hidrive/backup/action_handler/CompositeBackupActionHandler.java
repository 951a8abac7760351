/*
 * Passes one action to a fixed list of handlers, stopping at the first that returns true and
 * reporting whether any did.
 */
package com.belnonex.hidrive.backup.action_handler;

import com.annimon.stream.Stream;

import java.util.Arrays;
import java.util.List;

public class CompositeBackupActionHandler implements BackupActionHandler {

    private final List<BackupActionHandler> handlers;

    public CompositeBackupActionHandler(BackupActionHandler... handlers) {
        this.handlers = Arrays.asList(handlers);
    }

    // Handlers are asked in order until one accepts the action
    @Override
    public boolean handle(String action) {
        // Counts the leading false results. For example, with three handlers where the second
        // returns true, the count is 1 < 3, so the result is true; with no handlers it is 0 < 0,
        // so false.
        return Stream.of(handlers)
                .takeWhile(h -> !h.handle(action))
                .count() < handlers.size();
    }
}
