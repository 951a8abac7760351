/*
 * ArrayAdapter for radio items that can find an item's list position from its type value.
 */
package com.belnonex.hidrive.core.dialogs.stylized.sort;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class BaseRadioAdapter<ItemType, Item extends BaseRadioItem<ItemType>> extends ArrayAdapter<Item> {

	public BaseRadioAdapter(Context context, int resource, List<Item> objects) {
		super(context, resource, objects);
	}

	public int getItemPositionByType(ItemType type) {
		for (int i = 0; i < getCount(); i++) {
			BaseRadioItem item = getItem(i);
			// Types are compared by reference, so enum constants match; if nothing matches, the
			// result is -1.
			if (item.getType() == type) {
				return i;
			}
		}
		return -1;
	}
}
