/*
 * Callback that receives the dialog and the tapped item's type.
 */
package com.belnonex.hidrive.core.dialogs.stylized.sort;

import android.app.Dialog;

public interface RadioItemClickListener<ItemType> {
	void onItemClick(Dialog dialog, ItemType sortedType);
}
