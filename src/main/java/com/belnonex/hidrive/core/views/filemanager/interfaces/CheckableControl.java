/*
 * Lets a control switch whether it can be checked and set its checked state, with or without
 * animation.
 */
package com.belnonex.hidrive.core.views.filemanager.interfaces;

public interface CheckableControl {

	void setCheckable(boolean isCheckable);
	
	void setChecked(boolean isChecked);

    void setChecked(boolean isChecked, boolean animatable);

}
