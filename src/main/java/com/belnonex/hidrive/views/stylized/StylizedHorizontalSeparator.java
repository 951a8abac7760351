/*
 * A LinearLayout that inflates the separator layout into itself from both constructors, so code
 * and XML creation give the same children.
 */
package com.belnonex.hidrive.views.stylized;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belnonex.hidrive.R;

public class StylizedHorizontalSeparator extends LinearLayout {

	public StylizedHorizontalSeparator(Context context) {
		super(context);
		init();
	}
	public StylizedHorizontalSeparator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	
	private void init() {
		// The two-argument inflate with a non-null root attaches the inflated views to this
		// layout.
		LayoutInflater.from(getContext()).inflate(R.layout.stylized_horizontal_separator, this);
	}
	
	
}
