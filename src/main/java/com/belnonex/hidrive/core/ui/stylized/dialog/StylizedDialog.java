/*
 * Creates one AlertDialog in the constructor, with a vertical content layout holding an optional
 * list and an optional custom view, then drives it through show, dismiss and the show listener.
 * Button clicks are wired in onShow rather than through the platform builder, so each click runs
 * the listener first and then closes the dialog only if that button asks for it. dismiss removes
 * the custom view from the layout; the next show finds it detached and makes a fresh one from the
 * factory, passing in the old view's saved state. The positive button's enabled state lives in a
 * field so it holds across shows.
 */
package com.belnonex.hidrive.core.ui.stylized.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belnonex.hidrive.core.dialogs.stylized.localized.LocalizedTextStrategy;
import com.belnonex.hidrive.core.ui.stylized.dialog.listeners.OnStylizedDialogButtonClickListener;
import com.belnonex.hidrive.core.ui.stylized.dialog.listeners.OnStylizedDialogItemClickListener;
import com.belnonex.hidrive.core.ui.stylized.dialog.view_factory.StylizedDialogViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's dialog: a title, a message, a list (of texts or from an adapter) and/or a custom view,
 * and up to two buttons, in the app's font and button colour. Built with {@link #newBuilder()}.
 * <p/>
 * The custom view comes from a {@link StylizedDialogViewFactory}: each {@link #show()} makes a new
 * view and hands it the state of the previous one, so what the user typed survives a dismiss.
 * Item clicks don't close the dialog; button clicks do, unless the button was added with
 * {@code dismissOnClick} false.
 */
public class StylizedDialog<V extends View & SavingStateView> {

    private final Context context;
    private final Builder<V> builder;
    private final AlertDialog alertDialog;
    private final LinearLayout contentLayout;

    @Nullable
    private V customView;
    /**
     * Kept apart from the button, because the button may not be available when
     * setPositiveButtonEnabled is called; onShow applies it on every show.
     */
    private boolean positiveButtonEnabled = true;

    public static <V extends View & SavingStateView> Builder<V> newBuilder() {
        return new Builder<>();
    }

    private StylizedDialog(Context context, Builder<V> builder) {
        this.context = context;
        this.builder = builder;

        // The list is added first and the custom view later, so the custom view sits below the
        // list.
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        ListView listView = createListView();
        if (listView != null) {
            contentLayout.addView(listView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Title, message and button texts are resolved once, here, when the dialog is built.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setCancelable(builder.cancelable)
                .setView(contentLayout);
        if (builder.title != null) {
            dialogBuilder.setTitle(builder.title.getLocalizedString());
        }
        if (builder.message != null) {
            dialogBuilder.setMessage(builder.message.getLocalizedString());
        }
        // The click handling is replaced in onShow, which decides whether the dialog closes.
        if (builder.positiveButton != null) {
            dialogBuilder.setPositiveButton(builder.positiveButton.text.getLocalizedString(), null);
        }
        if (builder.negativeButton != null) {
            dialogBuilder.setNegativeButton(builder.negativeButton.text.getLocalizedString(), null);
        }
        if (builder.onDismissListener != null) {
            dialogBuilder.setOnDismissListener(builder.onDismissListener);
        }
        alertDialog = dialogBuilder.create();
        // The show listener runs on every show, so click handling, typefaces and the enabled state
        // are applied again each time.
        alertDialog.setOnShowListener(dialog -> onShow());
        // The first custom view is made now with no state, so getCustomView returns it even before
        // the first show.
        createCustomView(null);
    }

    @Nullable
    private ListView createListView() {
        // A custom adapter wins over custom items; the items are used only when no adapter was
        // set.
        ListAdapter adapter = builder.customListAdapter;
        if (adapter == null && builder.customItems != null) {
            List<String> texts = new ArrayList<>();
            for (LocalizedTextStrategy item : builder.customItems) {
                texts.add(item.getLocalizedString());
            }
            adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, texts) {
                @Override
                public View getView(int position, @Nullable View convertView, ViewGroup parent) {
                    // List views are recycled, so the typeface is set on every view handed out,
                    // not only on newly created ones.
                    View view = super.getView(position, convertView, parent);
                    if (builder.typeface != null && view instanceof TextView) {
                        ((TextView) view).setTypeface(builder.typeface);
                    }
                    return view;
                }
            };
        }
        if (adapter == null) {
            return null;
        }
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        if (builder.itemClickListener != null) {
            // Item clicks pass the position to the listener and leave the dialog open; closing is
            // up to the listener.
            listView.setOnItemClickListener((parent, view, position, id) ->
                    builder.itemClickListener.onClick(this, position));
        }
        return listView;
    }

    private void createCustomView(@Nullable Bundle savedState) {
        // Without a factory there is no custom view: customView stays null and show never rebuilds
        // it.
        if (builder.customViewFactory == null) {
            return;
        }
        // The old view is detached first, so the layout holds only one custom view at a time.
        if (customView != null) {
            contentLayout.removeView(customView);
        }
        customView = builder.customViewFactory.create();
        // The state is restored before the view is attached to the layout.
        if (savedState != null) {
            customView.restoreSavedState(savedState);
        }
        contentLayout.addView(customView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void onShow() {
        // Setting the buttons' own click listeners replaces the platform's handling, which would
        // close the dialog on every click.
        setUpButton(AlertDialog.BUTTON_POSITIVE, builder.positiveButton);
        setUpButton(AlertDialog.BUTTON_NEGATIVE, builder.negativeButton);
        Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positive != null) {
            positive.setEnabled(positiveButtonEnabled);
        }
        if (builder.typeface != null) {
            applyTypeface(alertDialog.findViewById(android.R.id.message));
            // The title view has no public id, so it is looked up by the platform's internal id
            // name "alertTitle".
            applyTypeface(alertDialog.findViewById(context.getResources().getIdentifier("alertTitle", "id", "android")));
        }
    }

    private void setUpButton(int which, @Nullable ButtonParams params) {
        Button button = alertDialog.getButton(which);
        // Null params means the button wasn't added to the builder, so there is nothing to set up.
        if (button == null || params == null) {
            return;
        }
        // 0, the default, leaves the platform's text colour.
        if (builder.buttonsTextColor != 0) {
            button.setTextColor(ContextCompat.getColor(context, builder.buttonsTextColor));
        }
        applyTypeface(button);
        // The listener runs before the dismiss, while the custom view is still attached, so it can
        // still read what the user typed.
        button.setOnClickListener(view -> {
            if (params.listener != null) {
                params.listener.onClick(this);
            }
            // With dismissOnClick false the dialog stays open after the listener runs; only the
            // positive button can be added that way, and the negative one always closes.
            if (params.dismissOnClick) {
                dismiss();
            }
        });
    }

    private void applyTypeface(@Nullable View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(builder.typeface);
        }
    }

    public void show() {
        // Calling show while already showing does nothing, so the custom view isn't rebuilt while
        // it is on screen.
        if (alertDialog.isShowing()) {
            return;
        }
        // A detached view means dismiss ran, so its state moves into a fresh view. A cancel by
        // back press or outside touch goes through the platform dismiss instead; the view then
        // stays attached and is shown again as it was.
        if (customView != null && customView.getParent() == null) {
            createCustomView(customView.createSavedState());
        }
        // The input mode is set before show, so the keyboard opens together with the dialog.
        if (builder.showKeyboard && alertDialog.getWindow() != null) {
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        alertDialog.show();
    }

    /**
     * Works while hidden too: the view is still removed, so the next show rebuilds it.
     */
    public void dismiss() {
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // The next show builds a fresh custom view that takes over this one's state.
        if (customView != null) {
            contentLayout.removeView(customView);
        }
    }

    /**
     * @return the custom view shown now, or null if the dialog has none
     */
    @Nullable
    public V getCustomView() {
        // Between dismiss and the next show this returns the detached view, which still holds its
        // state.
        return customView;
    }

    public void setPositiveButtonEnabled(boolean enabled) {
        positiveButtonEnabled = enabled;
        // Updates the button at once when it exists; otherwise the field carries the value to the
        // next onShow.
        Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positive != null) {
            positive.setEnabled(enabled);
        }
    }

    private static final class ButtonParams {
        final LocalizedTextStrategy text;
        final boolean dismissOnClick;
        @Nullable
        final OnStylizedDialogButtonClickListener listener;

        ButtonParams(LocalizedTextStrategy text, boolean dismissOnClick, @Nullable OnStylizedDialogButtonClickListener listener) {
            this.text = text;
            this.dismissOnClick = dismissOnClick;
            this.listener = listener;
        }
    }

    public static final class Builder<V extends View & SavingStateView> {

        private LocalizedTextStrategy title;
        private LocalizedTextStrategy message;
        private ButtonParams positiveButton;
        private ButtonParams negativeButton;
        private List<LocalizedTextStrategy> customItems;
        private ListAdapter customListAdapter;
        private OnStylizedDialogItemClickListener itemClickListener;
        private StylizedDialogViewFactory<V> customViewFactory;
        private DialogInterface.OnDismissListener onDismissListener;
        private Typeface typeface;
        /**
         * A colour resource id, resolved with ContextCompat in onShow; 0 means unset.
         */
        @ColorRes
        private int buttonsTextColor;
        /**
         * Starts true, so the dialog can be cancelled by back press or outside touch unless this
         * is turned off.
         */
        private boolean cancelable = true;
        private boolean showKeyboard;

        private Builder() {
        }

        public Builder<V> setTitle(LocalizedTextStrategy title) {
            this.title = title;
            return this;
        }

        public Builder<V> setMessage(LocalizedTextStrategy message) {
            this.message = message;
            return this;
        }

        public Builder<V> setPositiveButton(LocalizedTextStrategy text, OnStylizedDialogButtonClickListener listener) {
            // The two-argument form always closes the dialog on click.
            return setPositiveButton(text, true, listener);
        }

        public Builder<V> setPositiveButton(LocalizedTextStrategy text, boolean dismissOnClick,
                                            OnStylizedDialogButtonClickListener listener) {
            positiveButton = new ButtonParams(text, dismissOnClick, listener);
            return this;
        }

        public Builder<V> setNegativeButton(LocalizedTextStrategy text, OnStylizedDialogButtonClickListener listener) {
            // The negative button always closes the dialog on click.
            negativeButton = new ButtonParams(text, true, listener);
            return this;
        }

        public Builder<V> setCustomItems(List<? extends LocalizedTextStrategy> items) {
            // The list is copied, so later changes to the caller's list don't reach the dialog;
            // calling this again replaces the items.
            this.customItems = new ArrayList<>(items);
            return this;
        }

        public Builder<V> setCustomListAdapter(ListAdapter adapter) {
            this.customListAdapter = adapter;
            return this;
        }

        public Builder<V> setItemClickListener(OnStylizedDialogItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends View & SavingStateView> Builder<T> setCustomView(StylizedDialogViewFactory<T> factory) {
            // Returns this same builder retyped; values set earlier are kept, and the built
            // dialog's V becomes the factory's view type.
            Builder<T> typed = (Builder<T>) this;
            typed.customViewFactory = factory;
            return typed;
        }

        public Builder<V> setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public Builder<V> setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder<V> setButtonsTextColor(@ColorRes int color) {
            this.buttonsTextColor = color;
            return this;
        }

        public Builder<V> setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder<V> setShowKeyboard(boolean showKeyboard) {
            this.showKeyboard = showKeyboard;
            return this;
        }

        /**
         * The dialog keeps this builder and reads its buttons, typeface, colour, keyboard flag and
         * view factory again on later shows, so changing the builder after build affects that
         * dialog.
         */
        public StylizedDialog<V> build(Context context) {
            return new StylizedDialog<>(context, this);
        }
    }
}
