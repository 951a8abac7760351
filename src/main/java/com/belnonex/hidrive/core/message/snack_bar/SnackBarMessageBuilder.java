/*
 * Collects message settings through chained setters that return the same mutable instance, then
 * builds a snackbar on a host view. The host view comes from a Coordinatable context or an
 * Activity's content view. Any other context hands the resolved text and duration to a builder
 * from the alternative factory. prepareSnackBar styles the text and attaches the optional action,
 * colours, typeface and a dismissal callback.
 */
package com.belnonex.hidrive.core.message.snack_bar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.message.Coordinatable;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.Message;
import com.belnonex.hidrive.core.message.MessageBuilder;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.message.snack_bar.duration_transformer.SnackBarDurationTransformer;
import com.belnonex.hidrive.core.optional.Optional;

public class SnackBarMessageBuilder implements MessageBuilder {

    private static final String DEFAULT_TEXT = "";
    private static final int DEFAULT_TEXT_COLOUR = Color.WHITE;
    private static final int DEFAULT_MAX_LINES = 5;

    private final SnackBarDurationTransformer snackBarDurationTransformer;
    private final MessageBuilderFactory alternativeMessageBuilderFactory;

    /**
     * Id used to find the snackbar's text view inside its layout; prepareSnackBar calls methods on
     * the found view directly, so the id must exist in that layout.
     */
    private int snackBarTextId;

    private Duration duration = Duration.SHORT;
    /**
     * Literal text takes precedence over textRes when both are set.
     */
    private Optional<String> text;
    private Optional<Integer> textRes;
    private String actionText = DEFAULT_TEXT;
    private Optional<Integer> backgroundColor;
    private Optional<Integer> actionTextColor;
    private Optional<Typeface> textTypeface;
    /**
     * Stays null until setAction is called; prepareSnackBar adds an action button only when it is
     * non-null.
     */
    private Action action;
    /**
     * Defaults to NullAction.INSTANCE, so the dismissal callback has an action to execute even if
     * setOnDismissAction is never called.
     */
    private Action onDismissAction = NullAction.INSTANCE;

    /**
     * Leaves colours and typeface absent, so the snackbar keeps its default background, action
     * colour and typeface.
     */
    public SnackBarMessageBuilder(SnackBarDurationTransformer snackBarDurationTransformer,
                                  MessageBuilderFactory alternativeMessageBuilderFactory,
                                  int snackBarTextId) {
        this.snackBarDurationTransformer = snackBarDurationTransformer;
        this.alternativeMessageBuilderFactory = alternativeMessageBuilderFactory;
        this.snackBarTextId = snackBarTextId;
        this.text = Optional.absent();
        this.textRes = Optional.absent();
        this.backgroundColor = Optional.absent();
        this.actionTextColor = Optional.absent();
        this.textTypeface = Optional.absent();
    }

    public SnackBarMessageBuilder(SnackBarDurationTransformer snackBarDurationTransformer,
                                  MessageBuilderFactory alternativeMessageBuilderFactory,
                                  int snackBarTextId,
                                  int backgroundColor,
                                  int actionTextColor,
                                  Typeface textTypeface) {
        this.snackBarDurationTransformer = snackBarDurationTransformer;
        this.alternativeMessageBuilderFactory = alternativeMessageBuilderFactory;
        this.snackBarTextId = snackBarTextId;
        this.text = Optional.absent();
        this.textRes = Optional.absent();
        this.backgroundColor = Optional.of(backgroundColor);
        this.actionTextColor = Optional.of(actionTextColor);
        this.textTypeface = Optional.of(textTypeface);
    }

    @Override
    public MessageBuilder setText(int resourceId) {
        // Setting a resource id does not clear literal text, which still wins in getMessageText.
        this.textRes = Optional.of(resourceId);
        return this;
    }

    @Override
    public MessageBuilder setText(String text) {
        this.text = Optional.of(text);
        return this;
    }

    @Override
    public MessageBuilder setDuration(Duration duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public MessageBuilder setAction(String text, Action action) {
        this.actionText = text;
        this.action = action;
        return this;
    }

    @Override
    public MessageBuilder setOnDismissAction(Action onDismissAction) {
        this.onDismissAction = onDismissAction;
        return this;
    }

    @Override
    public Message build(Context context) {
        // Coordinatable is checked before Activity, so its coordinator view wins when a context is
        // both.
        if (context instanceof Coordinatable) {
            return new SnackBarMessage(snackBarDurationTransformer, prepareSnackBar(context, ((Coordinatable) context).getCoordinatorView()));
        } else if (context instanceof Activity) {
            return new SnackBarMessage(snackBarDurationTransformer, prepareSnackBar(context, ((Activity) context).findViewById(android.R.id.content)));
        }
        // Without a host view, only text and duration carry over; the action, colours, typeface
        // and dismiss callback are dropped.
        return alternativeMessageBuilderFactory.create().setText(getMessageText(context)).setDuration(duration).build(context);
    }

    /**
     * The snackbar attaches to the coordinatable's view, whatever the context is.
     */
    @Override
    public Message build(Context context, Coordinatable coordinatable) {
        return new SnackBarMessage(snackBarDurationTransformer, prepareSnackBar(context, coordinatable.getCoordinatorView()));
    }

    private String getMessageText(Context context) {
        // With text absent and textRes set, the resource string is used; with neither, the empty
        // default is returned. The argument is evaluated eagerly, so the resource lookup runs even
        // when text is present.
        return text.or(messageTextFromStringRes(context));
    }

    private String messageTextFromStringRes(Context context) {
        return textRes.isPresent() ? context.getString(textRes.get()) : DEFAULT_TEXT;
    }

    private Snackbar prepareSnackBar(Context context, View coordinatorView) {
        Snackbar snackBar = Snackbar.make(coordinatorView, getMessageText(context), mapDurationToSnackBar(duration));
        View snackBarView = snackBar.getView();
        TextView textView = snackBarView.findViewById(snackBarTextId);
        // Colour and line limit are fixed here, whichever constructor was used.
        textView.setTextColor(DEFAULT_TEXT_COLOUR);
        textView.setMaxLines(DEFAULT_MAX_LINES);

        if (action != null) {
            // With the default empty actionText, the button label is empty.
            snackBar.setAction(actionText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.execute();
                }
            });
        }
        if (textTypeface.isPresent()) {
            textView.setTypeface(textTypeface.get());
        }
        if (backgroundColor.isPresent()) {
            snackBarView.setBackgroundColor(backgroundColor.get());
        }
        if (actionTextColor.isPresent()) {
            snackBar.setActionTextColor(actionTextColor.get());
        }
        // Runs the dismiss action on every dismissal, whatever event caused it, after the
        // superclass hook.
        snackBar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                onDismissAction.execute();
            }
        });
        return snackBar;
    }

    private int mapDurationToSnackBar(Duration duration) {
        return snackBarDurationTransformer.transform(duration);
    }
}
