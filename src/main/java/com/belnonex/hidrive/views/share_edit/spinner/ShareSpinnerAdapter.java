/*
 * Backs the share spinner with a list of strings, inflating one row layout per item. The row at
 * activePosition is drawn in the accent color and every other row in black. ShareSpinner moves the
 * highlight by calling setActivePosition.
 */
package com.belnonex.hidrive.views.share_edit.spinner;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belnonex.hidrive.R;

import java.util.ArrayList;
import java.util.List;

public class ShareSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private List<String> items = new ArrayList<>();
    private LayoutInflater layoutInflater;
    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private int activePosition = -1;

    public ShareSpinnerAdapter(List<String> items, Context context) {
        // The given list is stored as is, so getItems returns that same list for index lookups.
        this.items = items;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused, and only a null view inflates a new row.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.share_spinner_item, viewGroup, false);
        }
        TextView itemTitle = (TextView) view.findViewById(R.id.title);
        itemTitle.setText(items.get(position));
        // The color is set on every bind, because a recycled row keeps whatever color it had
        // before.
        highlightItem(position, itemTitle);
        return view;
    }

    private void highlightItem(int position, TextView itemTitle) {
        boolean isActive = activePosition == position;
        int color = isActive ? ContextCompat.getColor(itemTitle.getContext(), R.color.accent_color) : Color.BLACK;
        itemTitle.setTextColor(color);
    }

    public void setActivePosition(int activePosition) {
        this.activePosition = activePosition;
        // Redrawing the rows moves the highlight to the new position.
        notifyDataSetChanged();
    }

    public List<String> getItems() {
        return items;
    }
}
