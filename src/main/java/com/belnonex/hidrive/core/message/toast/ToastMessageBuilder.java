/*
 * Builds an Android toast with a custom layout from settings gathered through chained setters:
 * text as a literal or a string resource, a duration and a gravity. build inflates the layout on
 * the application context, fills in the text, maps the duration to a toast length and positions
 * the toast before wrapping it in a ToastMessage. The action and dismiss setters accept their
 * arguments but keep nothing.
 */
package com.belnonex.hidrive.core.message.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.belnonex.hidrive.core.R;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.message.Coordinatable;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.Message;
import com.belnonex.hidrive.core.message.MessageBuilder;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.ui.stylized.StylizedTextView;

public class ToastMessageBuilder implements MessageBuilder {

    private static final String DEFAULT_TEXT = "";
    /**
     * Seconds above this map to LENGTH_LONG: 3 seconds gives a long toast, while 2 seconds gives a
     * short one.
     */
    private static final int LONG_TOAST_FROM_SECONDS = 2;
    private Optional<String> text = Optional.absent();
    private Optional<Integer> textRes = Optional.absent();
    private Duration duration = Duration.SHORT;
    /**
     * Passed to Toast.setGravity; the no-argument constructor uses Gravity.TOP.
     */
    private int gravity;

    public ToastMessageBuilder() {
        this(Gravity.TOP);
    }

    public ToastMessageBuilder(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public MessageBuilder setText(int res) {
        textRes = Optional.of(res);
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
    public Message build(Context context) {
        // The toast and its inflated view are built on the application context rather than the
        // caller's context.
        return new ToastMessage(prepareToast(new ContextWrapper(context).getApplicationContext()));
    }

    /**
     * A toast has no anchor view: the coordinatable is not used.
     */
    @Override
    public Message build(Context context, Coordinatable coordinatable) {
        return build(context);
    }

    private Toast prepareToast(Context appContext) {
        // No parent is given, so the layout is not attached here; the toast owns the view through
        // setView.
        View toastLayout = LayoutInflater.from(appContext).inflate(R.layout.view_toast_messsage, null, false);
        StylizedTextView textView = (StylizedTextView) toastLayout.findViewById(R.id.stvToastMessage);
        textView.setText(getMessageText(appContext));
        Toast toast = new Toast(appContext);
        toast.setDuration(mapDurationToToast(duration));
        toast.setView(toastLayout);
        // No horizontal shift; the vertical offset comes from a dimension resource, in pixels.
        toast.setGravity(gravity, 0, appContext.getResources().getDimensionPixelSize(R.dimen.toast_message_y_offset));

        return toast;
    }

    private String getMessageText(Context context) {
        // The resource string is looked up whenever a resource id is set, even if literal text is
        // present. With neither text set, DEFAULT_TEXT is used.
        return text.or(messageTextFromStringRes(context));
    }

    private String messageTextFromStringRes(Context context) {
        return textRes.isPresent() ? context.getString(textRes.get()) : DEFAULT_TEXT;
    }

    private int mapDurationToToast(Duration duration) {
        if (duration instanceof Duration.Short) {
            return Toast.LENGTH_SHORT;
        } else if (duration instanceof Duration.Long) {
            return Toast.LENGTH_LONG;
        } else if (duration instanceof Duration.Seconds) {
            // A toast is either short (2 s) or long (3.5 s): the nearer one is taken.
            return ((Duration.Seconds) duration).seconds > LONG_TOAST_FROM_SECONDS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        } else {
            // INDEFINITE has no toast length: it is logged and shown as a short toast.
            Log.w(getClass().getSimpleName(), duration + " is not implemented");
            return Toast.LENGTH_SHORT;
        }
    }


    /**
     * Toasts get no action; returning this keeps chained calls working.
     */
    @Override
    public MessageBuilder setAction(String text, Action action) {
        return this;
    }

    /**
     * No dismiss callback is stored, so it never runs.
     */
    @Override
    public MessageBuilder setOnDismissAction(Action onDismissAction) {
        return this;
    }
}
