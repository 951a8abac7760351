/*
 * Builds create-album dialogs that report to a two-method listener: the entered name goes to
 * onConfirm, and cancelling calls onDismiss(false).
 */
package com.belnonex.hidrive.views.entity_view.screen.album;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.dialogs.wrappers.CreateAlbumDialogWrapper;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;

import roboguice.RoboGuice;

public class CreateAlbumDialogFactory {

    @Inject
    private EventTracker tracker;
    private final Context context;

    public CreateAlbumDialogFactory(Context context){
        // Members, including the tracker field, are injected from the context's RoboGuice injector
        // before the context field is assigned.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
    }

    public CreateAlbumDialogWrapper create(CreateAlbumDialogListener dialogListener) {
        return new CreateAlbumDialogWrapper(context, new ParamAction<String>() {
            @Override
            public void execute(String param) {
                // The listener is captured by these inner actions, so each dialog reports only to
                // the listener passed to its own create call.
                dialogListener.onConfirm(param);
            }
        }, new Action() {
            @Override
            public void execute() {
                // The cancel action passes false in every case, so this factory never calls
                // onDismiss with true.
                dialogListener.onDismiss(false);
            }
        });
    }

    public interface CreateAlbumDialogListener {
        void onConfirm(String name);
        void onDismiss(boolean isCanceled);
    }
}
