/*
 * Supplies the rows of a radio-choice dialog, each row showing an item's title with a radio
 * button. The checked row is found once, from the type passed to the constructor, and stays fixed
 * for the adapter's lifetime. Rows are inflated from radio_button_dialog_item or reused when the
 * list hands back an old view.
 */
package com.belnonex.hidrive.activity.settings.camera_upload_dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.sort.BaseRadioAdapter;

import java.util.List;

public class CameraUploadDialogAdapter<ItemType> extends BaseRadioAdapter<ItemType, CameraUploadDialogItem<ItemType>> {

    /**
     * Field initializers run after the super constructor, so getContext already returns the
     * context given to it.
     */
    private LayoutInflater layoutInflater = LayoutInflater.from(getContext());

    private int checkedPosition;

    public CameraUploadDialogAdapter(Context context, List<CameraUploadDialogItem<ItemType>> items,
                                     ItemType checkedItem) {
        super(context, R.layout.radio_button_dialog_item, items);
        // The position is computed once; getView compares each row against it, so the check mark
        // never moves.
        checkedPosition = getItemPositionByType(checkedItem);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old text and check state, so both are set below on every call.
        View bookmarkView = convertView;

        if (bookmarkView == null) {
            bookmarkView = layoutInflater.inflate(R.layout.radio_button_dialog_item, parent, false);
        }

        TextView title = (TextView) bookmarkView.findViewById(R.id.title);
        RadioButton radioBtn = (RadioButton) bookmarkView.findViewById(R.id.radio_btn);

        CameraUploadDialogItem<ItemType> item = getItem(position);
        title.setText(item.title);
        // Exactly one row is checked when the type is found; for example, with WIFI_AND_MOBILE
        // preselected, only row 1 shows a check.
        radioBtn.setChecked(position == checkedPosition);

        return bookmarkView;
    }
}
