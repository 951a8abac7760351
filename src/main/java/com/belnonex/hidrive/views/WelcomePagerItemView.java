/*
 * A welcome-pager page built entirely in code: it inflates its layout into itself and fills an
 * image, a header and a body text from resource IDs passed to the constructor, so the page is
 * ready as soon as it is constructed.
 */
package com.belnonex.hidrive.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.adapters.IPagerItemView;

public class WelcomePagerItemView extends LinearLayout implements IPagerItemView {

   public WelcomePagerItemView(Context context, @DrawableRes int imageRes, @StringRes int headerRes, @StringRes int textRes, @DrawableRes int circleRes) {
      super(context);
      init(imageRes, headerRes, textRes, circleRes);
   }

   private void init(@DrawableRes int imageRes, @StringRes int headerRes, @StringRes int textRes, @DrawableRes int circleRes) {
      // Inflating with attachToRoot true makes the layout's children children of this
      // LinearLayout, so the findViewById calls below find them; they must run after this line.
      LayoutInflater.from(getContext()).inflate(R.layout.view_welcome_pager_item_view, this, true);
      ((ImageView)findViewById(R.id.imageView)).setImageResource(imageRes);
      ((TextView)findViewById(R.id.headerTextView)).setText(headerRes);
      ((TextView)findViewById(R.id.textView)).setText(textRes);
   }
}
