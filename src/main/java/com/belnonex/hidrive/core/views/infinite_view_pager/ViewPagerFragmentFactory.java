package com.belnonex.hidrive.core.views.infinite_view_pager;

import androidx.fragment.app.Fragment;

/**
 * Makes the fragment of the pager page that shows an item.
 */
public interface ViewPagerFragmentFactory<T> {
    Fragment create(T item);
}
