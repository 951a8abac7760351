/*
 * A spinner with a title label and an arrow that opens its dropdown. A caller fills it through
 * initItemsForValidityDays or initItemsDownloads, which build string items with
 * ShareSpinnerItemsFactory and preselect the entry matching a description. When the user picks an
 * item, it is highlighted in the adapter, shown in the title, and passed to the listener as a
 * number. Non-numeric items count as UNLIMITED_VALUE.
 */
package com.belnonex.hidrive.views.share_edit.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.belnonex.hidrive.R;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ShareSpinner extends LinearLayout {

    private ShareSpinnerAdapter spinnerAdapter;
    private TextView title;
    private AppCompatSpinner spinner;
    private View arrow;
    /**
     * The listener is never null, because the setter replaces null with the null object.
     */
    private ShareSpinnerListener listener = NullShareSpinnerListener.INSTANCE;
    private String currentItem;
    /**
     * When this is true, the title shows only the item text, without the "left" suffix.
     */
    private boolean isDefaultValue;

    public static final long UNLIMITED_VALUE = 0;

    public ShareSpinner(Context context) {
        this(context, null);
    }

    public ShareSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private void init() {
        inflate();
        findViews();
        initListeners();
    }

    private void inflate() {
        LayoutInflater.from(getContext()).inflate(R.layout.share_spinner, this, true);
    }

    private void findViews() {
        title = findViewById(R.id.title);
        spinner = findViewById(R.id.validity_spinner);
        arrow = findViewById(R.id.day_drop_down);
    }

    public long getCurrentItem() {
        // Commons-lang isNumeric is false for null and for text like the unlimited label, so those
        // give 0. For example, "30" gives 30.
        return StringUtils.isNumeric(currentItem) ? Long.valueOf(currentItem) : UNLIMITED_VALUE;
    }

    public void setShareSpinnerListener(ShareSpinnerListener listener) {
        this.listener = listener == null ? NullShareSpinnerListener.INSTANCE : listener;
    }

    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            onItemSelect(i);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private void onItemSelect(int position) {
        // Highlighting and the title both depend on an adapter set by initItems, so selections
        // arrive only after items are initialized.
        spinnerAdapter.setActivePosition(position);
        currentItem = spinnerAdapter.getItem(position).toString();
        // For example, "7" with isDefaultValue false gives "7 " plus the left string. A default
        // value or a non-numeric item uses "%s", and the extra argument is ignored.
        String itemTitleFormat = StringUtils.isNumeric(currentItem) && !isDefaultValue ? "%s %s" : "%s";
        title.setText(String.format(itemTitleFormat,
                currentItem,
                getContext().getString(R.string.left)));
        listener.onSelectValue(getCurrentItem());
    }

    private OnClickListener arrowOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The arrow opens the same dropdown as tapping the spinner, and the listener is told
            // that the menu opened.
            spinner.performClick();
            listener.onOpenMenu();
        }
    };

    private void initListeners() {
        arrow.setOnClickListener(arrowOnClickListener);
        spinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    public void initItemsForValidityDays(long maxValidityDays, long currentValidityDays, String description, boolean isDefaultValue) {
        List<String> items = new ShareSpinnerItemsFactory(maxValidityDays, currentValidityDays).createValidityDaysItems();
        initItems(description, isDefaultValue, items);
    }

    public void initItemsDownloads(long maxDownloads, long currentDownloads, String description, boolean isDefaultValue) {
        List<String> items = new ShareSpinnerItemsFactory(maxDownloads, currentDownloads).createDownloadsItems();
        initItems(description, isDefaultValue, items);
    }

    private void initItems(String description, boolean isDefaultValue, List<String> items) {
        // The current listener is kept so it can be put back once setup finishes.
        AdapterView.OnItemSelectedListener storedListener = spinner.getOnItemSelectedListener();
        //temporarily detach the listener while the adapter and selection are set
        spinner.setOnItemSelectedListener(null);
        spinnerAdapter = new ShareSpinnerAdapter(items, getContext());
        spinner.setAdapter(spinnerAdapter);
        // The description must equal an item string exactly. If it is not found, no selection is
        // made here.
        int position = spinnerAdapter.getItems().indexOf(description);
        // The flag is stored before the selection, so the title formatting for this list uses the
        // new value.
        this.isDefaultValue = isDefaultValue;
        if (position > -1)
            spinner.setSelection(position);
        //restore previous listener we had initially
        spinner.setOnItemSelectedListener(storedListener);
    }
}
