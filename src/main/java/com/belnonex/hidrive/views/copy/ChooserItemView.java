/*
 * Builds one row of the copy chooser. The item type passed in is mapped to an icon resource and a
 * title resource, which are shown in an inflated layout, and a click on the row hands the same
 * type back to the supplied action. The constructor must inflate, then find, then configure,
 * because the child views have to exist before they are looked up and filled.
 */
package com.belnonex.hidrive.views.copy;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.views.entity_view.screen.chooser.ChooserItemImageTransformation;
import com.belnonex.hidrive.views.entity_view.screen.chooser.ChooserItemTextTransformation;
import com.belnonex.hidrive.views.entity_view.screen.chooser.ChooserItemType;

public class ChooserItemView extends LinearLayout {

    private ParamAction<ChooserItemType> paramAction;
    private ChooserItemType itemType;

    /**
     * Both mappers are created per row and each is used once, in the constructor.
     */
    private final Transformation<ChooserItemType, Integer> itemImageMapper;
    private final Transformation<ChooserItemType, Integer> itemTextMapper;

    private ImageView iconIv;
    private TextView titleTv;

    public ChooserItemView(Context context, ChooserItemType itemType,
            ParamAction<ChooserItemType> paramAction) {
        super(context);
        this.paramAction = paramAction;
        this.itemType = itemType;

        itemImageMapper = new ChooserItemImageTransformation();
        itemTextMapper = new ChooserItemTextTransformation();

        inflateView();
        findViews();
        configureViews(itemImageMapper.transform(itemType), itemTextMapper.transform(itemType));
        // Field initializers run right after super(context) and before the constructor body, so
        // clickListener is already set here.
        setOnClickListener(clickListener);
    }

    private void inflateView() {
        // Passing this view as the root attaches the layout's children to this LinearLayout, which
        // is what lets findViews locate them by id.
        inflate(getContext(), R.layout.view_copy_chooser_item, this);
    }

    private void findViews() {
        iconIv = (ImageView) findViewById(R.id.iconIv);
        titleTv = (TextView) findViewById(R.id.titleTv);
    }

    private void configureViews(int imageRes, int textRes) {
        // The selector drawable is set as the row's background.
        setBackgroundResource(R.drawable.selector_file_item_background);
        iconIv.setImageResource(imageRes);
        titleTv.setText(textRes);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reports the type given at construction, so one action can serve several rows and
            // tell them apart.
            paramAction.execute(itemType);
        }
    };
}
