/*
 * A single callback with no arguments, called when a delete action is clicked.
 */
package com.belnonex.hidrive.core.views.component;

public interface DeleteSymbolListener{
    void  onDeleteClicked();
}
