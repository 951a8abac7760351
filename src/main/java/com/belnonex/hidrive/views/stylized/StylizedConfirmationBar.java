/*
 * Binds the app's layout and button ids to the core confirmation bar and routes button clicks to
 * the inherited clickListener. A click on btOk calls onOkClick and a click on btCancel calls
 * onCancelClick.
 */
package com.belnonex.hidrive.views.stylized;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.belnonex.hidrive.R;

public class StylizedConfirmationBar extends com.belnonex.hidrive.core.views.stylized.StylizedConfirmationBar {

	public StylizedConfirmationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public StylizedConfirmationBar(Context context) {
		super(context);
	}
	
	
	@Override
	public void onClick(View v) {
		// With no listener, every click is ignored.
		if(clickListener == null){
			return;
		}
		
		int id = v.getId();
		
		switch (id) {
			case R.id.btOk:
				clickListener.onOkClick();
				break;
			case R.id.btCancel:
				clickListener.onCancelClick();
				break;
			// Clicks from any other view only log a warning.
			default:
				Log.w(getClass().getSimpleName(), "Found unknown button click");
				break;
		}
	}
	
	
	@Override
	protected int getLayoutRes() {
		return R.layout.view_stylized_confirmation_bar;
	}


	/**
	 * These ids must exist in view_stylized_confirmation_bar, or findViewById leaves the inherited
	 * buttons null.
	 */
	@Override
	protected void findControls() {
		btCancel = (Button)findViewById(R.id.btCancel);
		btOk = (Button)findViewById(R.id.btOk);
	}
	
	
}
