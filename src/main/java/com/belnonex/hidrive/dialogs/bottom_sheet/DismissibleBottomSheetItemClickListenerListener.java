/*
 * Click listener that first dismisses the given bottom sheet and then runs the clicked item's
 * execute action.
 */
package com.belnonex.hidrive.dialogs.bottom_sheet;

import com.belnonex.hidrive.dialogs.bottom_sheet.item.BottomSheetItem;

public class DismissibleBottomSheetItemClickListenerListener implements BottomSheetItemClickListener
{
    private BottomSheet bottomSheet;

    public DismissibleBottomSheetItemClickListenerListener( final BottomSheet bottomSheet )
    {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onItemClick( final BottomSheetItem item )
    {
        bottomSheet.dismiss();
        item.execute();
    }
}
