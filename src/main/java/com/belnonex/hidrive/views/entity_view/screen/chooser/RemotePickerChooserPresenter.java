/*
 * Connects the chooser view to its model. Creating the view starts loading. The model's start and
 * complete callbacks show progress, fill the view and hide progress. Clicks close the view with or
 * without the chosen item.
 */
package com.belnonex.hidrive.views.entity_view.screen.chooser;

import java.util.List;

public class RemotePickerChooserPresenter implements RemotePickerChooser.Presenter {

    private final RemotePickerChooser.View view;
    private final RemotePickerChooser.Model model;

    /**
     * Installed on the model in the constructor and detached in `onViewDestroyed`.
     */
    private final RemotePickerChooser.Model.Listener listener = new RemotePickerChooser.Model.Listener() {

        @Override
        public void onStartLoadingItems() {
            view.showProgress();
        }

        @Override
        public void onCompleteLoadingItems(List<ChooserItemType> types) {
            // Items are set before progress is hidden, so the view never shows an empty, idle
            // state between the two calls.
            view.setChooseItems(types);
            view.hideProgress();
        }
    };

    public RemotePickerChooserPresenter(final RemotePickerChooser.View view, final RemotePickerChooser.Model model) {
        if (view != null) {
            this.view = view;
        } else {
            // A null view is replaced so the listener and click handlers never dereference null.
            this.view = new NullPickerChooserView();
        }
        // `model` must not be null, since `setListener` is called on it right away.
        this.model = model;
        this.model.setListener(listener);
    }

    @Override
    public void onViewCreated() {
        model.loadChooserItems();
    }

    @Override
    public void onViewDestroyed() {
        // Clearing the listener makes the model fall back to its null listener, so a late load
        // result no longer reaches this destroyed view.
        model.setListener(null);
    }

    @Override
    public void onCloseClicked() {
        view.closeViewWithoutResult();
    }

    @Override
    public void onItemClicked(ChooserItemType item) {
        view.closeViewWithResult(item);
    }
}
