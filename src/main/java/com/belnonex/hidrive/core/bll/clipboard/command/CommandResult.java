package com.belnonex.hidrive.core.bll.clipboard.command;

/**
 * How one child command of a multiple file operation ended: it succeeded, failed with an error,
 * or was cancelled.
 */
public abstract class CommandResult {

    private CommandResult() {
    }

    public static final class Success extends CommandResult {
    }

    public static final class Fail extends CommandResult {

        public final Throwable error;

        public Fail(Throwable error) {
            this.error = error;
        }
    }

    public static final class Canceled extends CommandResult {
    }
}
