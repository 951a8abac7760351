/*
 * Base for single-file clipboard commands: the constructor injects the event bus and decorator,
 * keeps the file and the application context, and stores an optional listener. Subclasses
 * implement the no-argument execute and report progress through the protected notify methods, each
 * of which does nothing when no listener is set.
 */
package com.belnonex.hidrive.core.bll.clipboard;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.eventbus.EventBus;

import roboguice.RoboGuice;

public abstract class FileOperationsCommand implements ICommand {

    @Inject
    protected IFileInfoDecorator fileInfoDecorator;


    protected ICommandListener commandListener;
    protected Context context;
    protected FileInfo file;
    protected FileInfo destination;

    @Inject
    private EventBus eventBus;

    public FileOperationsCommand(FileInfo file, Context context, ICommandListener commandListener) {
        // Injection runs first, so the injected fields are already set when the remaining
        // assignments and any subclass constructor code run.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.file = file;
        // Only the application context is kept, reached through a ContextWrapper, so the context
        // passed in is not held by the command.
        ContextWrapper contextWrapper = new ContextWrapper(context);
        this.context = contextWrapper.getApplicationContext();
        this.commandListener = commandListener;
    }

    protected final EventBus getEventBus() {
        return eventBus;
    }

    @Override
    public void setCommandListener(ICommandListener commandListener) {
        this.commandListener = commandListener;
    }

    @Override
    public void execute(FileInfo destination) {
        // Set before delegating so the subclass execute can read destination; it stays set for any
        // later run.
        this.destination = destination;
        execute();
    }

    protected final void onCommandDidStart() {
        if (commandListener != null) {
            commandListener.onCommandDidStart(this);
        }
    }

    /**
     * Not final, unlike the other notify methods, so subclasses may override how completion is
     * reported.
     */
    protected void onCommandDidFinish(String resultMessage) {
        if (commandListener != null) {
            commandListener.onCommandDidFinish(this, resultMessage);
        }
    }

    protected final void onError(String errorMessage, Throwable throwable) {
        if (commandListener != null) {
            commandListener.onCommandDidFinishWithError(this, errorMessage, throwable);
        }
    }

    protected final void cancelCommand() {
        if (commandListener != null) {
            commandListener.onCommandDidCancel(this);
        }
    }

    public FileInfo getFile() {
        return file;
    }
}
