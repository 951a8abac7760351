/*
 * Contract for list items that expose a type value identifying them.
 */
package com.belnonex.hidrive.core.dialogs.stylized.sort;

public interface BaseRadioItem<ItemType> {

	ItemType getType();

}
