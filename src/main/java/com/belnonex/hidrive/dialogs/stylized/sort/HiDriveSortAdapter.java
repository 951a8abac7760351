/*
 * Renders each sort option as a from-to label pair with a radio button. Only the row whose type
 * matched the selected type passed in at construction is checked. The checked position is looked
 * up once in the constructor through the base class, so later selections are not reflected in the
 * rows.
 */
package com.belnonex.hidrive.dialogs.stylized.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.sort.BaseRadioAdapter;

import java.util.List;

public class HiDriveSortAdapter<ItemType> extends BaseRadioAdapter<ItemType, HiDriveSortItem<ItemType>> {

    private LayoutInflater layoutInflater;
    /**
     * -1 checks no row until the constructor replaces it with the looked-up position.
     */
    private int checkedPosition = -1;

    public HiDriveSortAdapter(Context context, List<HiDriveSortItem<ItemType>> items, ItemType checkedItemType) {
        super(context, R.layout.sort_item, items);
        this.layoutInflater = LayoutInflater.from(getContext());
        checkedPosition = getItemPositionByType(checkedItemType);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given, and inflates sort_item only for new rows.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.sort_item, parent, false);
        }

        final TextView fromTextView = (TextView) convertView.findViewById(R.id.from_tv);
        final TextView toTextView = (TextView) convertView.findViewById(R.id.to_tv);
        final View arrowView = convertView.findViewById(R.id.arrow);
        final RadioButton radioButtonView = (RadioButton) convertView.findViewById(R.id.radio_btn);

        fromTextView.setText(getItem(position).getFrom());
        toTextView.setText(getItem(position).getTo());
        // Rows whose "to" label is the empty-string resource, such as the type sort, hide the
        // arrow. INVISIBLE rather than GONE keeps the arrow's space, so the labels stay aligned.
        arrowView.setVisibility(getItem(position).getTo() != R.string.empty_string
                ? View.VISIBLE : View.INVISIBLE);
        // Every bound row sets its checked state explicitly, so a recycled row never keeps a stale
        // check.
        radioButtonView.setChecked(position == checkedPosition);

        return convertView;
    }

}
