/*
 * A header for the PIN dialog that swaps in view_stylized_header_pin_dialog and inherits the
 * stvHeader id. That layout must therefore contain a view with the stvHeader id.
 */
package com.belnonex.hidrive.views.stylized;

import android.content.Context;
import android.util.AttributeSet;

import com.belnonex.hidrive.R;

public class StylizedHeaderViewPinDialog extends StylizedHeaderView {

	public StylizedHeaderViewPinDialog(Context context) {
		this(context, null);
	}
	public StylizedHeaderViewPinDialog(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public StylizedHeaderViewPinDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, R.layout.view_stylized_header_pin_dialog);
	}

}
