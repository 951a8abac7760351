/*
 * Contract for views that sort by name, size or date in either order, or by type.
 */
package com.belnonex.hidrive.core.interfaces;

public interface SortableView {
    void sortByNameAsc();

    void sortByNameDesc();

    void sortBySizeAsc();

    void sortBySizeDesc();

    void sortByDateAsc();

    void sortByDateDesc();

    void sortByType();
}
