/*
 * Groups the three contracts of the remote picker chooser screen. The Presenter receives view
 * lifecycle and click events, and the Model loads the items that can be chosen and reports through
 * its Listener. The View shows those items and progress, then closes with or without a chosen
 * ChooserItemType.
 */
package com.belnonex.hidrive.views.entity_view.screen.chooser;

import java.util.List;

public interface RemotePickerChooser {
    interface Presenter {
        void onViewCreated();

        void onViewDestroyed();

        void onCloseClicked();

        void onItemClicked(final ChooserItemType target);
    }

    interface Model {

        /**
         * Callbacks a model fires around loadChooserItems: start first, then the finished list.
         */
        interface Listener {
            void onStartLoadingItems();
            void onCompleteLoadingItems(List<ChooserItemType> items);
        }

        void loadChooserItems();
        void setListener(final Listener listener);

    }

    interface View {
        void setChooseItems(List<ChooserItemType> chooseItems);

        void showProgress();

        void hideProgress();

        void closeViewWithResult(ChooserItemType target);

        void closeViewWithoutResult();
    }
}
