/*
 * Compound dialog row with an image, a title and an optional description, filled either from XML
 * attributes or through the public setters. Both constructors inflate the same layout and look up
 * the three children. Only the attribute constructor then reads the ShareDialogItem styleable. In
 * the layout editor the children are not looked up, so only the inflated layout is shown.
 */
package com.belnonex.hidrive.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.ui.stylized.StylizedTextView;

public class DialogItemView extends RelativeLayout {

    private StylizedTextView stvTitle;
    private StylizedTextView stvDescription;
    private ImageView ivShareImage;

    public DialogItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DialogItemView(final Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_share_dialog_item, this, true);
        if (isInEditMode()) {
            return;
        }

        findControls();
    }

    private void init(final AttributeSet attrs) {
        init();
        // init() already returned early in the editor, so the attribute pass is skipped as well,
        // since it writes into the children that were not looked up.
        if (isInEditMode()) {
            return;
        }

        readAttributes(attrs);
    }

    private void findControls() {
        ivShareImage = (ImageView) findViewById(R.id.ivShareImage);
        stvTitle = (StylizedTextView) findViewById(R.id.stvShareItemTitle);
        stvDescription = (StylizedTextView) findViewById(R.id.stvShareItemDescription);
    }

    private void readAttributes(final AttributeSet attrs) {
        // The cases use the position within the ShareDialogItem styleable: 0 fills the description
        // and makes it visible, 1 sets the image and 2 sets the title. getIndexCount covers only
        // the attributes actually present in the XML, so absent ones leave the layout's defaults
        // in place.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ShareDialogItem);
        int countAttr = array.getIndexCount();

        for (int i = 0; i < countAttr; i++) {
            int index = array.getIndex(i);

            switch (index) {
                case 0:
                    stvDescription.setVisibility(VISIBLE);
                    stvDescription.setText(array.getString(index));
                    break;
                case 1:
                    ivShareImage.setImageDrawable(array.getDrawable(index));
                    break;
                case 2:
                    stvTitle.setText(array.getString(index));
                    break;
                default:
                    Log.w(getClass().getSimpleName(), "Found unknown style");
                    break;
            }
        }

        // The TypedArray goes back to the shared pool here and must not be read after this call.
        array.recycle();
    }

    public void setTitle(final int titleId) {
        stvTitle.setText(titleId);
    }

    public void setTitle(final String title) {
        stvTitle.setText(title);
    }

    public void setDescription(final int descriptionId) {
        // Each way of setting description text, here and in readAttributes, also makes the
        // description visible.
        stvDescription.setVisibility(VISIBLE);
        stvDescription.setText(descriptionId);
    }

    public void setDescription(final String description) {
        stvDescription.setVisibility(VISIBLE);
        stvDescription.setText(description);
    }

    public void setImage(final int imageRes) {
        ivShareImage.setImageResource(imageRes);
    }

    public void setImage(final Drawable drawable) {
        ivShareImage.setImageDrawable(drawable);
    }
}
