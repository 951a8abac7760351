/*
 * Shows a titleless dialog with a title label and a list backed by a BaseRadioAdapter. When a row
 * is tapped, the dialog and that row's type go to a RadioItemClickListener. The constructor sets
 * the content view before looking up views, because the lookups need it. setSortAdapter must be
 * called before any tap can be resolved to a type.
 */
package com.belnonex.hidrive.core.dialogs.stylized.sort;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.StringRes;

import com.belnonex.hidrive.core.R;
import com.belnonex.hidrive.core.ui.stylized.StylizedTextView;

public class RadioDialog<ItemType, Item extends BaseRadioItem<ItemType>> extends Dialog {

	private ListView listView;
	private StylizedTextView titleTv;

	private BaseRadioAdapter<ItemType, Item> sortAdapter;
	private RadioItemClickListener<ItemType> listener;

	public RadioDialog(Context context) {
		super(context);
		configureDialog();
		findViews();
	}

	private void findViews() {
		listView = findViewById(R.id.lv);
		titleTv = findViewById(R.id.title);
	}

	private void configureDialog() {
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sort);
	}

	public void setSortAdapter(BaseRadioAdapter<ItemType, Item> sortAdapter) {
		this.sortAdapter = sortAdapter;
		listView.setAdapter(this.sortAdapter);
	}

	public void setDialogTitle(@StringRes int titleResId) {
		titleTv.setText(titleResId);
	}

	private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			listener.onItemClick(RadioDialog.this, sortAdapter.getItem(position).getType());
		}
	};

	public void setItemClickListener(RadioItemClickListener<ItemType> listener) {
		// Rows get a click listener only here, so taps do nothing until this is called.
		listView.setOnItemClickListener(onItemClickListener);
		this.listener = listener;
	}
}
