/*
 * A RemotePickerChooser.View whose methods all do nothing, so code holding it can call any view
 * method with no effect and no null check.
 */
package com.belnonex.hidrive.views.entity_view.screen.chooser;

import java.util.List;

/**
 * Has a public constructor and no shared instance, so each caller creates its own object.
 */
public class NullPickerChooserView implements RemotePickerChooser.View {
    @Override
    public void setChooseItems(List<ChooserItemType> chooseItems) {
        /**NOP*/
    }

    @Override
    public void showProgress() {
        /**NOP*/
    }

    @Override
    public void hideProgress() {
        /**NOP*/
    }

    @Override
    public void closeViewWithResult(ChooserItemType target) {
        /**NOP*/
    }

    @Override
    public void closeViewWithoutResult() {
        /**NOP*/
    }
}
