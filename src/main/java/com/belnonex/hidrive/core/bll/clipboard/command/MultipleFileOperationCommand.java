/*
 * Runs one per-file command for each file in a list and merges their separate callbacks into a
 * single report. Subclasses supply the per-file command through getCommand, which the constructor
 * calls once per file, so the command list is fixed when the object is built and reused by every
 * execute. executeCommandsAsync feeds the commands through RxQueue, each wrapped in an RxCommand
 * that turns listener callbacks into one CommandResult. The returned result list drives the count
 * helpers and the joined message handed to this object's own listener.
 */
package com.belnonex.hidrive.core.bll.clipboard.command;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.annimon.stream.Stream;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.bll.clipboard.FileOperationsCommand;
import com.belnonex.hidrive.core.bll.clipboard.NullCommandListener;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener;
import com.belnonex.hidrive.core.utils.rx.RxQueue;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class MultipleFileOperationCommand<T extends FileOperationsCommand> implements ICommand {

    private final static int maxConcurrency = 3;

    protected final Context context;
    protected final List<T> commands;
    protected ICommandListener commandListener;
    protected FileInfo destination;
    private List<CommandResult> commandResults = new ArrayList<>();
    protected final ApiClientWrapper apiClientWrapper;

    public MultipleFileOperationCommand(ApiClientWrapper apiClientWrapper, List<FileInfo> fileList, Context context, ICommandListener commandListener) {
        // A null listener is replaced by NullCommandListener.INSTANCE, and setCommandListener
        // keeps the same rule, so calls on commandListener need no null check.
        this.commandListener = commandListener != null ? commandListener : NullCommandListener.INSTANCE;
        ContextWrapper contextWrapper = new ContextWrapper(context);
        this.context = contextWrapper.getApplicationContext();
        commands = new ArrayList<>();
        this.apiClientWrapper = apiClientWrapper;
        for (FileInfo file : fileList) {
            // getCommand receives the caller's context as passed, not the application context
            // stored in this.context.
            commands.add(getCommand(file, context));
        }
    }

    protected abstract T getCommand(FileInfo file, Context context);

    /**
     * All four result helpers read commandResults, so they reflect only the latest finished run
     * and return zero or an empty list once it has been cleared.
     */
    protected final int getSuccessCommandsCount() {
        int currentSuccessCount = 0;
        for (CommandResult commandResult : commandResults) {
            if (commandResult instanceof CommandResult.Success) {
                currentSuccessCount++;
            }
        }
        return currentSuccessCount;
    }

    protected final int getFailCommandsCount() {
        return (int) Stream.of(commandResults).filter(commandResult -> commandResult instanceof CommandResult.Fail).count();
    }

    /**
     * Collects the Throwable of each Fail in result order; the first one is the error handed to
     * the listener.
     */
    protected final List<Throwable> getErrors() {
        return Stream.of(commandResults)
                .filter(commandResult -> commandResult instanceof CommandResult.Fail)
                .map(commandResult -> ((CommandResult.Fail) commandResult).error)
                .toList();
    }

    protected final int getCancelCommandsCount() {
        return (int) Stream.of(commandResults).filter(value -> value instanceof CommandResult.Canceled).count();
    }

    @Override
    public void setCommandListener(ICommandListener commandListener) {
        this.commandListener = commandListener != null ? commandListener : NullCommandListener.INSTANCE;
    }

    @Override
    public void execute() {
        // Clearing destination makes executeCommand use the no-argument execute on every command,
        // even if an earlier run had a destination.
        destination = null;
        executeCommandsAsync();
    }

    @Override
    public void execute(FileInfo destination) {
        // Stored before the run starts so executeCommand passes it to every command of this run.
        this.destination = destination;
        executeCommandsAsync();
    }

    // Runs at most maxConcurrency commands at a time and reports the collected results once all are done
    private void executeCommandsAsync() {
        commandListener.onCommandDidStart(this);
        // Each command becomes a one-element Observable mapped to an RxCommand; switchMap
        // subscribes to that RxCommand's execute stream, which emits one CommandResult when the
        // command first reports and then completes. Work is subscribed on the io scheduler and the
        // report is delivered on the Android main thread.
        new RxQueue<T, CommandResult>(maxConcurrency)
                .enqueue(commands, command -> Observable
                        .just(command)
                        .map(RxCommand::new)
                        .switchMap(RxCommand::execute))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(commandResults -> {
                    // Stored so the count and error helpers, and getResultMessage, can read it
                    // during this callback.
                    this.commandResults = commandResults;
                    List<Throwable> errors = getErrors();
                    // Any failure, even alongside successes, routes the whole run to
                    // onCommandDidFinishWithError with the first error; cancels alone still count
                    // as a normal finish, so 2 successes and 1 cancel give onCommandDidFinish with
                    // the message 2.
                    if (!errors.isEmpty()) {
                        commandListener.onCommandDidFinishWithError(null, getResultMessage(), errors.get(0));
                    } else {
                        commandListener.onCommandDidFinish(this, getResultMessage());
                    }
                    // Clears the same list the queue emitted, so counts read after this callback,
                    // or by a later run before its results arrive, start from zero.
                    this.commandResults.clear();
                });
    }

    /**
     * Chooses per command between the two execute overloads based on the shared destination field.
     */
    protected void executeCommand(T currentCommand) {
        if (destination == null) {
            currentCommand.execute();
        } else {
            currentCommand.execute(destination);
        }
    }

    /**
     * Subclasses can override this and getSuccessMessage to replace the bare counts used in the
     * result message.
     */
    protected String getFailMessage() {
        return String.valueOf(getFailCommandsCount());
    }

    protected String getSuccessMessage() {
        return String.valueOf(getSuccessCommandsCount());
    }

    /**
     * Joins the non-zero parts with newlines, success first: 3 successes and 1 failure give 3, a
     * newline, then 1 with the default messages; cancels never appear, so a run of only cancels
     * yields an empty string.
     */
    private String getResultMessage() {
        List<String> messageParts = new ArrayList<>();
        if (getSuccessCommandsCount() > 0) {
            messageParts.add(getSuccessMessage());
        }
        if (getFailCommandsCount() > 0) {
            messageParts.add(getFailMessage());
        }
        return TextUtils.join("\n", messageParts);
    }

    @Override
    public void undo() {
        // Undoes every command in list order, whether it succeeded, failed or was canceled in the
        // last run.
        for (ICommand command : commands) {
            command.undo();
        }
    }

    /**
     * Adapts one command's callback-style listener to an Observable so the queue can wait on it
     * like any other stream.
     */
    private final class RxCommand {

        private final T command;

        public RxCommand(T command) {
            this.command = command;
        }

        /**
         * The command's listener is replaced before it runs, so any listener set on it earlier
         * stops receiving events; onErrorReturn turns an exception thrown while starting the
         * command into a Fail result instead of an error on the queue stream.
         */
        public final Observable<CommandResult> execute() {
            return Observable
                    .<CommandResult>create(emitter -> {
                        command.setCommandListener(new ICommandListener() {
                            // Start is ignored; only the three finishing callbacks produce a
                            // result.
                            @Override
                            public void onCommandDidStart(ICommand command) {

                            }

                            @Override
                            public void onCommandDidFinish(ICommand command, String description) {
                                // The disposal check drops callbacks that arrive after the first
                                // result, since onComplete disposes the emitter, or after the
                                // queue has unsubscribed; the fail and cancel handlers follow the
                                // same pattern.
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(new CommandResult.Success());
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onCommandDidFinishWithError(ICommand command, String errorStringId, Throwable throwable) {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(new CommandResult.Fail(throwable));
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onCommandDidCancel(ICommand command) {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(new CommandResult.Canceled());
                                    emitter.onComplete();
                                }
                            }
                        });

                        // Called only after the listener is installed, so a command that reports
                        // right away is not missed.
                        executeCommand(command);
                    })
                    .onErrorReturn(CommandResult.Fail::new);
        }

    }

}
