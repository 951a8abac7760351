/*
 * Renders each upload option as a title with a radio button, and checks the row that matches the
 * type given at construction. The checked position is looked up once in the constructor and never
 * changed here, so the check stays where it was first drawn.
 */
package com.belnonex.hidrive.activity.settings.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.sort.BaseRadioAdapter;

import java.util.List;

public class CameraUploadDialogAdapter<ItemType> extends BaseRadioAdapter<ItemType, CameraUploadDialogItem<ItemType>> {

    /**
     * Field initializers run after the super constructor, so getContext already returns the
     * context passed in.
     */
    private LayoutInflater layoutInflater = LayoutInflater.from(getContext());
    private int checkedPosition;

    public CameraUploadDialogAdapter(Context context, List<CameraUploadDialogItem<ItemType>> list, ItemType uploadType) {
        super(context, R.layout.radio_button_dialog_item, list);
        checkedPosition = getItemPositionByType(uploadType);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused when one is available; a new row is inflated only when none is
        // given.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.radio_button_dialog_item, parent, false);
        }
        TextView titleTextView = convertView.findViewById(R.id.title);
        RadioButton sortRadioButton = convertView.findViewById(R.id.radio_btn);
        titleTextView.setText(getItem(position).title);
        // This is set on every bind, including to false, so a recycled row never keeps a check
        // from another position.
        sortRadioButton.setChecked(position == checkedPosition);
        return convertView;
    }
}
