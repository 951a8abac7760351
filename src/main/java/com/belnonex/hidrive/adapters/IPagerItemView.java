package com.belnonex.hidrive.adapters;

/**
 * Represents a view that used in pager and can be heterogeneous
 */
public interface IPagerItemView {
}
