/*
 * Turns the backup container model's states into error display or navigation. Creating the view
 * starts the model, shows progress and subscribes to its state stream. Each new state hides
 * progress, then either shows a load error or navigates to the screen the state names. Destroying
 * the view stops the model and disposes the subscription.
 */
package com.belnonex.hidrive.views.backup.container_screen;

import android.util.Log;

import io.reactivex.disposables.Disposable;

public class BackupScreenPresenter implements BackupScreen.Presenter {
    private final BackupScreen.Model model;
    private final BackupScreen.View view;
    /**
     * Assigned in onViewCreated; still null if onViewDestroyed runs first, hence the null check
     * there.
     */
    private Disposable subscription;

    public BackupScreenPresenter(BackupScreen.Model model, BackupScreen.View view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public void onViewCreated() {
        model.onStart();
        view.showProgress();
        // distinctUntilChanged drops a state equal to the previous one, so the same navigation is
        // not triggered twice in a row.
        subscription = model.stateObservable().distinctUntilChanged().subscribe(this::renderState);
    }

    @Override
    public void onViewDestroyed() {
        model.onStop();
        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();
    }

    private void renderState(BackupScreen.Model.State state) {
        view.hideProgress();
        if (state instanceof BackupScreen.Model.ErrorState) {
            view.showCantLoadBackupSettingsError();
        } else {
            navigateToOtherScreen(state);
        }
    }

    private void navigateToOtherScreen(BackupScreen.Model.State state) {
        if (state.getScreenToNavigate().isPresent()) {
            BackupScreen.ScreenToNavigate screen = state.getScreenToNavigate().get();
            if (screen instanceof BackupScreen.ScreenToNavigate.BackupAndRestore) {
                // Navigates only when the backup-and-restore screen is not already first in the
                // navigation stack, so it is not opened again.
                if (!view.isNavigationStackFirstEntryBackupAndRestoreScreen())
                    view.navigateToBackupAndRestoreScreen();
            } else if (screen instanceof BackupScreen.ScreenToNavigate.Placeholder){
                view.navigateToPlaceholderScreen(
                        ((BackupScreen.ScreenToNavigate.Placeholder) screen).getPlaceholderType()
                );
            } else {
                Log.d(BackupScreenPresenter.class.getSimpleName(), "Unknown Screen To Navigate");
            }
        } else {
            Log.d(BackupScreenPresenter.class.getSimpleName(), "Screen to navigate is absent");
        }
    }
}
