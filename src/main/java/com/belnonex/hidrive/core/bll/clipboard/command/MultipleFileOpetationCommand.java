/*
 * Runs one file operation per file as a chain. The constructor builds a sub-command for each file
 * through the subclass's getCommand and registers itself as their listener. execute starts the
 * first sub-command, and each sub-command's finish, error or cancel callback starts the next until
 * every one is counted. Shared success, error and cancel tallies decide when the batch is
 * complete. Then the outer listener gets one summary message, and the tallies and iterator are
 * reset so the batch can run again.
 */
package com.belnonex.hidrive.core.bll.clipboard.command;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CallSuper;

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.bll.clipboard.FileOperationsCommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MultipleFileOpetationCommand implements ICommand, ICommandListener {

    /**
     * One sub-command per input file, in the input list's order, built once and reused by every
     * run and by undo.
     */
    protected final List<FileOperationsCommand> commands;
    protected final Context context;
    /**
     * Cursor marking the next sub-command to run; every callback advances this one cursor, so
     * sub-commands run strictly one after another.
     */
    protected Iterator<FileOperationsCommand> commandsIterator;
    protected final ApiClientWrapper apiClientWrapper;
    protected ICommandListener commandListener;
    /**
     * Null means each sub-command runs with execute(); otherwise each is run with
     * execute(destination).
     */
    protected FileInfo destination;
    /**
     * Tallies for the current run, compared with commands.size() in isAllCommandProcessed to
     * detect completion.
     */
    private int successCommandsCount = 0;
    private int cancelCommandsCount = 0;
    private List<Throwable> errors = new ArrayList<>();

    /**
     * Called from this class's constructor, so it runs before the subclass's own field
     * initializers; the listener passed is this batch, whose callbacks drive the chain.
     */
    protected abstract FileOperationsCommand getCommand(FileInfo file, Context context, ICommandListener listener);

    protected final int getSuccessCommandsCount() {
        return successCommandsCount;
    }

    /**
     * Each failure adds one entry to errors, so its size is the failure count.
     */
    protected final int getFailCommandsCount() {
        return errors.size();
    }

    protected final List<Throwable> getErrors() {
        return errors;
    }

    protected final int getCancelCommandsCount() {
        return cancelCommandsCount;
    }

    public MultipleFileOpetationCommand(ApiClientWrapper apiClientWrapper, List<FileInfo> files, Context context, ICommandListener listener) {
        this.commandListener = listener;
        // Keeps only the application context, while getCommand receives the context exactly as
        // passed in.
        this.context = new ContextWrapper(context).getApplicationContext();
        this.commands = new ArrayList<>();
        this.apiClientWrapper = apiClientWrapper;
        for (FileInfo file : files) {
            commands.add(getCommand(file, context, this));
        }
        // Created once and reset after each completed run reports its result.
        commandsIterator = commands.iterator();
    }

    @Override
    public void setCommandListener(ICommandListener listener) {
        commandListener = listener;
    }

    @Override
    public void execute() {
        if (commandListener != null) {
            commandListener.onCommandDidStart(this);
        }
        // Clears any destination left from an earlier execute(FileInfo) run, so the sub-commands
        // use their own execute().
        destination = null;
        executeNextCommand();
    }

    @Override
    public void execute(FileInfo destination) {
        // Unlike execute(), this sends the listener no start notice for the batch itself.
        this.destination = destination;
        executeNextCommand();
    }

    private void executeNextCommand() {
        // Called once when a run starts and once per non-final callback; with an empty file list,
        // or once the iterator is spent, it only logs and nothing is reported.
        if (commandsIterator.hasNext()) {
            FileOperationsCommand command = commandsIterator.next();
            if (destination == null) {
                command.execute();
            } else {
                command.execute(destination);
            }
        } else {
            Log.e(this.getClass().getSimpleName(), "unreachable situation");
        }
    }

    @Override
    public void onCommandDidStart(ICommand command) {
        // Passes the sub-command itself rather than the batch, so the listener can tell which file
        // is starting.
        if (commandListener != null) {
            commandListener.onCommandDidStart(command);
        }
    }


    /**
     * Overridable summary line for failures; by default it is just the failure count, such as "1".
     */
    protected String getFailMessage() {
        return String.valueOf(errors.size());
    }

    protected String getSuccessMessage() {
        return String.valueOf(successCommandsCount);
    }

    /**
     * Adds a line only for nonzero counts, so 2 successes and 1 failure give "2" and "1" joined by
     * a newline, while a run of only cancels gives an empty string.
     */
    private String getResultMessage() {
        List<String> messages = new ArrayList<>();
        if (successCommandsCount > 0) {
            messages.add(getSuccessMessage());
        }
        if (errors.size() > 0) {
            messages.add(getFailMessage());
        }
        return TextUtils.join("\n",messages);
    }

    @Override
    public void onCommandDidFinishWithError(ICommand command, String responseMessage , Throwable e) {
        // Example: with 3 files where the first two succeed and the third fails, 1 + 2 + 0 = 3, so
        // the summary goes out with this last error and a null command.
        errors.add(e);
        if (commandListener != null && isAllCommandProcessed()) {
            commandListener.onCommandDidFinishWithError(null, getResultMessage(), e);
            // Resets only after reporting, so the same batch can be executed again from its first
            // sub-command.
            clearCurrentCommandsState();
        } else {
            executeNextCommand();
        }
    }

    @Override
    public void onCommandDidFinish(ICommand command, String responseMessage) {
        successCommandsCount++;
        // Without a listener this branch is never taken, so the chain keeps calling
        // executeNextCommand and the tallies are never reset.
        if (commandListener != null && isAllCommandProcessed()) {
            commandListener.onCommandDidFinish(this, getResultMessage());
            clearCurrentCommandsState();
        } else {
            executeNextCommand();
        }
    }

    private void clearCurrentCommandsState() {
        commandsIterator = commands.iterator();
        successCommandsCount = 0;
        cancelCommandsCount = 0;
        errors.clear();
    }

    private boolean isAllCommandProcessed() {
        // Cancels count toward completion, so any mix of successes, failures and cancels still
        // ends the run.
        return errors.size() + successCommandsCount + cancelCommandsCount == commands.size();
    }

    @Override
    @CallSuper
    public void undo() {
        // Undoes every sub-command in file order, however the last run ended; @CallSuper obliges
        // overriders to call this.
        for (ICommand command : commands) {
            command.undo();
        }
    }

    @Override
    public void onCommandDidCancel(ICommand command) {
        cancelCommandsCount++;
        if(commandListener != null && isAllCommandProcessed()){
            // When a cancel is the last callback, the listener gets a finish for that cancelled
            // sub-command, carrying the summary.
            commandListener.onCommandDidFinish(command, getResultMessage());
            clearCurrentCommandsState();
        }else{
            executeNextCommand();
        }
    }

    /**
     * Number of files in the batch, fixed at construction.
     */
    public int getCommandsCount() {
        return commands.size();
    }
}
