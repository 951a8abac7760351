/*
 * Contract for a sort picker that can be shown, dismissed, and report radio item clicks to
 * listeners.
 */
package com.belnonex.hidrive.core.views.sort_view;

import com.belnonex.hidrive.core.dialogs.stylized.sort.RadioItemClickListener;

public interface SortView<SortItem> {

    void show();

    void dismiss();

    void addItemClickListener(RadioItemClickListener<SortItem> listener);

    void removeItemClickListener(RadioItemClickListener<SortItem> listener);
}
