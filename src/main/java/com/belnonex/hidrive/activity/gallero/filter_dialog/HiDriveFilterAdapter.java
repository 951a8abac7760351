/*
 * Renders each FilterDialogItem as a row with a title and a radio button. The checked row is the
 * position resolved once, at construction, from the given type.
 */
package com.belnonex.hidrive.activity.gallero.filter_dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.sort.BaseRadioAdapter;

import java.util.List;

public class HiDriveFilterAdapter<ItemType> extends BaseRadioAdapter<ItemType, FilterDialogItem<ItemType>> {
    private LayoutInflater layoutInflater;
    /**
     * Set once in the constructor and never reassigned in this class, so the checked row stays
     * where it was first placed.
     */
    private int checkedPosition;

    public HiDriveFilterAdapter(Context context, List<FilterDialogItem<ItemType>> items, final ItemType checked) {
        super(context, R.layout.radio_button_dialog_item, items);
        layoutInflater = LayoutInflater.from(getContext());
        checkedPosition = getItemPositionByType(checked);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates the item layout only when no recycled row is passed in. Both paths then rebind
        // the title and the check state, since a recycled row still holds the previous item's
        // values.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.radio_button_dialog_item, parent, false);
        }

        final TextView tv = convertView.findViewById(R.id.title);
        final RadioButton rb = convertView.findViewById(R.id.radio_btn);

        tv.setText(getItem(position).title);

        rb.setChecked(position == checkedPosition);

        return convertView;

    }
}
