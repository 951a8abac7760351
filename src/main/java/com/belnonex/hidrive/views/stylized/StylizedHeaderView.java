/*
 * A concrete header that uses view_stylized_header and the stvHeader id. Its public constructors
 * chain down to the protected one, which lets subclasses supply another layout; that layout must
 * still contain stvHeader.
 */
package com.belnonex.hidrive.views.stylized;

import android.content.Context;
import android.util.AttributeSet;

import com.belnonex.hidrive.R;

public class StylizedHeaderView extends BaseStylizedHeaderView {

	public StylizedHeaderView(Context context) {
		this(context, null);
	}
	public StylizedHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public StylizedHeaderView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, R.layout.view_stylized_header);
	}
	protected StylizedHeaderView(Context context, AttributeSet attrs, int defStyle, int layoutRes) {
		super(context, attrs, defStyle, layoutRes);
	}

	
	/**
	 * This is called from the base constructor, so it returns a constant id.
	 */
	@Override
	protected int getHeaderRes() {
		return R.id.stvHeader;
	}

}
