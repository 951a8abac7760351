/*
 * Builds a popup with one menu item from a layout. The constructor inflates the content, reads the
 * popup size in pixels, creates the window and binds the item's text and click action. The caller
 * then shows it next to an anchor view and closes it with dismiss().
 */
package com.belnonex.hidrive.views.backup.popup_window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.ui.stylized.StylizedPopupWindow;

public class BackupPopupWindowWrapper {
    private final View contentView;
    private final int popupWidth, popupHeight;
    private final PopupWindow pwMore;

    public BackupPopupWindowWrapper(Context context, @StringRes int popupMenuItemNameResId, final Action menuItemClickAction) {
        contentView = LayoutInflater.from(context).inflate(R.layout.backup_and_restore_popup, null, false);
        popupWidth = context.getResources().getDimensionPixelSize(R.dimen.view_backup_and_restore_popup_width);
        popupHeight = context.getResources().getDimensionPixelSize(R.dimen.view_backup_and_restore_popup_height);
        pwMore = new StylizedPopupWindow(contentView, popupWidth, popupHeight , true);

        configureItem(popupMenuItemNameResId, menuItemClickAction);
    }

    private void configureItem(@StringRes int popupMenuItemNameResId, final Action menuItemClickAction) {
        TextView view = contentView.findViewById(R.id.tvPopupText);
        view.setText(popupMenuItemNameResId);
        // The click only runs the action and does not close the popup, so the caller has to call
        // dismiss().
        view.setOnClickListener(v -> menuItemClickAction.execute());
    }

    public final void showAsDropDown(View parent) {
        // This lines up the popup's right edge with the anchor's. With popupWidth 200 and an
        // anchor width of 50, offsetX is -150.
        int offsetX = -popupWidth + parent.getWidth();
        // This centres the popup on the anchor's vertical middle, using integer division. With an
        // anchor height of 40 and popupHeight 100, offsetY is -20 - 50 = -70.
        int offsetY = -parent.getHeight() / 2 - popupHeight / 2;
        pwMore.showAsDropDown(parent, offsetX, offsetY);
    }

    public final void dismiss() {
        pwMore.dismiss();
    }
}
