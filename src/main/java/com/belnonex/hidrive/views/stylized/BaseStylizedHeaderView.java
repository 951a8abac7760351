/*
 * An abstract RelativeLayout header that inflates a layout chosen by the subclass, finds its
 * StylizedTextView through the id from getHeaderRes(), and applies the HeaderView XML attributes
 * for text and font. Subclasses pass the layout through the constructor. getHeaderRes() runs
 * inside this constructor, before subclass fields are initialized, so it must return a constant.
 */
package com.belnonex.hidrive.views.stylized;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.ui.stylized.StylizedTextView;

public abstract class BaseStylizedHeaderView extends RelativeLayout {

	private StylizedTextView stvHeader;
	
	
	protected BaseStylizedHeaderView(Context context, AttributeSet attrs, int defStyle, int layoutRes) {
		super(context, attrs, defStyle);
	
		// Attaching to this lets findViewById find the header right after inflation.
		LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
	    stvHeader = (StylizedTextView)findViewById(getHeaderRes());
	    
		// In the layout editor preview, attributes are skipped and the layout's own header text
		// shows.
		if(isInEditMode()){
			return;
		}
		readAttributes(attrs);
	}
	
	
	abstract protected int getHeaderRes(); 
	
	
	public void setText(String msg){
		stvHeader.setText(msg);
	}
	
	public void setText(int ID){
		setText(this.getContext().getString(ID));
	}
	
	
	private void readAttributes(AttributeSet attrs) {
		TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.HeaderView);
		
		// getIndexCount counts only the attributes actually set, so unset attributes are never
		// visited.
		int N = a.getIndexCount();
		for(int i = 0; i < N; i++){
			int attr = a.getIndex(i);
			
			// index 0 holds the header text, index 1 the font name
			if(attr == 0){
				stvHeader.setText(a.getString(attr));
			}
			else if(attr == 1){
				if(!isInEditMode()){
					stvHeader.applyTypeface(a.getString(attr));
				}
			}else{
				Log.w(getClass().getSimpleName(), "Found unknown style");
			}
		}
		
		
	    // Recycling must come after the last read from the array.
	    a.recycle();
	}
	
}
