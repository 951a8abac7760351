/*
 * Asks about each already existing file, one dialog at a time, whether to overwrite it, then hands
 * the chosen files to a single callback. The constructor builds one dialog wrapper per file and
 * queues them; all wrappers share one DialogsCounter. showOverrideDialogs emits the first wrapper
 * through a PublishSubject, and the subscriber shows it only while the activity is alive. Each
 * cancel or overwrite click reports to the counter. The counter's single-closed callback emits the
 * next queued wrapper. Its all-closed callback clears the subscription and passes the collected
 * files to allEntitiesProceedAction.
 */
package com.belnonex.hidrive.dialogs.stylized.overwrite_file_dialog;

import android.app.Activity;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.belnonex.hidrive.bll.DialogsCounter;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.dialogs.wrappers.OverwriteFileDialogWrapper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class OverwriteDialogsWrapper {
    private final Activity activity;
    private final ParamAction<List<FileInfo>> allEntitiesProceedAction;
    private final Queue<OverwriteFileDialogWrapper> dialogWrapperQueue;
    /**
     * Filled in click order by overwrite clicks, and passed directly to the final action.
     */
    private final List<FileInfo> entitiesForOverride = new ArrayList<>();
    private final PublishSubject<OverwriteFileDialogWrapper> showOverrideDialogEvent = PublishSubject.create();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * createWrappersList hands this listener to the counter, so it must be set before that call.
     * Field initializers run before the constructor body, so it is already assigned when the
     * constructor runs.
     */
    private DialogsCounter.DialogsCounterListener dialogsCounterListener = new DialogsCounter.DialogsCounterListener() {
        @Override
        public void onSingleDialogClosed() {
            // Takes and emits the next waiting dialog after one closes, so the dialogs appear one
            // after another rather than all at once.
            showOverrideDialogEvent.onNext(dialogWrapperQueue.poll());
        }

        @Override
        public void onAllDialogsClosed() {
            // Clears the subscription first, so no later emission shows a dialog, then delivers
            // the overwrite choices.
            compositeDisposable.clear();
            allEntitiesProceedAction.execute(entitiesForOverride);
        }
    };

    public OverwriteDialogsWrapper(List<FileInfo> allExistItems,
                                   ParamAction<List<FileInfo>> allEntitiesProceedAction, Activity activity) {
        this.activity = activity;
        this.allEntitiesProceedAction = allEntitiesProceedAction;
        // The LinkedList keeps the input order, so dialogs appear in the order of allExistItems.
        dialogWrapperQueue = new LinkedList<>(createWrappersList(activity, allExistItems));
        // Subscribes before showOverrideDialogs can be called. A PublishSubject does not replay,
        // so emitting before subscribing would lose the first dialog.
        compositeDisposable.add(showOverrideDialogEvent.subscribe(showNextDialog()));
    }

    public void showOverrideDialogs() {
        // Starts the sequence with the first file; later dialogs follow from the counter's
        // callback. Calling this again would also emit the next queued wrapper.
        showOverrideDialogEvent.onNext(dialogWrapperQueue.poll());
    }

    private List<OverwriteFileDialogWrapper> createWrappersList(Activity activity, List<FileInfo> allExistItems) {
        // One counter, sized to the number of files, is shared by every click listener created
        // below.
        DialogsCounter dialogsCounter = new DialogsCounter(allExistItems.size(), dialogsCounterListener);
        return Stream.of(allExistItems).map(entity ->
                new OverwriteFileDialogWrapper(activity,
                                                entity.getName(),
                                                getDialogClickListener(dialogsCounter, entity)
                                                )).collect(Collectors.toList());
    }

    private OverwriteFileDialogClickListener getDialogClickListener(DialogsCounter dialogsCounter,
                                                                          FileInfo entityForOverride) {
        return new OverwriteFileDialogClickListener() {

            @Override
            public void onCancelClicked() {
                dialogsCounter.handleDialogClosed();
            }

            @Override
            public void onOverwriteClicked() {
                // Records the file before reporting the close. If this close triggers the final
                // action, the list already contains this file.
                entitiesForOverride.add(entityForOverride);
                dialogsCounter.handleDialogClosed();
            }
        };
    }

    private Consumer<OverwriteFileDialogWrapper> showNextDialog() {
        return wrapper -> {
            // Skips showing when the activity is missing, finishing or destroyed, since a dialog
            // cannot be attached to it then.
            if(activity!=null && !activity.isFinishing() && !activity.isDestroyed()) {
                wrapper.show();
            }
        };

    }


}
