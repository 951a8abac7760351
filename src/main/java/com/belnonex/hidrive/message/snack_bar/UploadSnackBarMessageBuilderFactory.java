/*
 * Creates snack bar message builders with fixed styling: a background color from a resource, white
 * text, and the medium typeface from the injected custom fonts. The duration transformer, the
 * alternative factory and the text id given at construction are passed to every builder unchanged.
 */
package com.belnonex.hidrive.message.snack_bar;

import android.content.Context;
import android.graphics.Color;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.message.MessageBuilder;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.message.snack_bar.SnackBarMessageBuilder;
import com.belnonex.hidrive.core.message.snack_bar.duration_transformer.SnackBarDurationTransformer;
import com.belnonex.hidrive.core.ui.stylized.ICustomFonts;

public class UploadSnackBarMessageBuilderFactory implements MessageBuilderFactory {

    private final Context context;
    private final SnackBarDurationTransformer snackBarDurationTransformer;
    private final MessageBuilderFactory alternativeMessageBuilderFactory;
    /**
     * This field is set by member injection, not by the constructor. create() dereferences it, so
     * the instance must have its members injected before create() is called.
     */
    @Inject
    private ICustomFonts customFonts;

    private final int snackBarTextId;

    public UploadSnackBarMessageBuilderFactory(Context context,
                                               SnackBarDurationTransformer snackBarDurationTransformer,
                                               MessageBuilderFactory alternativeMessageBuilderFactory, int snackBarTextId) {
        this.context = context;
        this.snackBarDurationTransformer = snackBarDurationTransformer;
        this.alternativeMessageBuilderFactory = alternativeMessageBuilderFactory;
        this.snackBarTextId = snackBarTextId;
    }

    @Override
    public MessageBuilder create() {
        // The color is resolved from the stored context on every create() call rather than once in
        // the constructor.
        int bgColor = context.getResources().getColor(R.color.snackbar_background_color);
        return new SnackBarMessageBuilder(
                snackBarDurationTransformer, alternativeMessageBuilderFactory,
                snackBarTextId, bgColor, Color.WHITE, customFonts.getMediumTypeface());
    }
}
