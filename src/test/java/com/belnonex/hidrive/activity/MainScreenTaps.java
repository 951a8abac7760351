package com.belnonex.hidrive.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.core.views.contextbar.toolbar.views.ToolbarItemView;
import com.belnonex.hidrive.views.contextbar.ContextActionBar;
import com.belnonex.hidrive.views.fab.FabMenuItem;
import com.github.clans.fab.FloatingActionMenu;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import launcher.AppHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user's finger does on the app's screens: taps and long taps on what shows a text, the
 * FAB's and the action bars' items, and the name dialogs; and the frames the display draws meanwhile.
 */
public final class MainScreenTaps {

    private MainScreenTaps() {
    }

    /** Taps the entry that shows the text. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** The same, within the given part of the screen (a dialog's or a menu's window). */
    public static void tap(View root, String text) {
        View view = findText(root, text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing clickable shows " + text + ": " + AppHost.visibleTexts(root));
        }
        view.performClick();
    }

    /** Long-taps the entry that shows the text (a list entry: it selects it). */
    public static void longTap(Activity activity, String text) {
        View view = activity.getWindow().getDecorView();
        View found = findText(view, text);
        while (found != null && !found.isLongClickable()) {
            found = found.getParent() instanceof View ? (View) found.getParent() : null;
        }
        if (found == null) {
            throw new AssertionError("nothing long-clickable shows " + text + ": " + AppHost.visibleTexts(activity));
        }
        found.performLongClick();
    }

    /** The window of the dialog shown that offers the choice (a sheet's or a list's entry). */
    public static View dialogOffering(String choice) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && findText(dialog.getWindow().getDecorView(), choice) != null) {
                return dialog.getWindow().getDecorView();
            }
        }
        throw new AssertionError("no dialog offers " + choice);
    }

    /** Taps the row of the last dialog's list that shows the text, as the list hands a tap on it on. */
    public static void tapRowInDialog(String text) {
        ListView list = AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Whether the part of the screen shows the text. */
    public static boolean shows(View root, String text) {
        return findText(root, text, true) != null;
    }

    /**
     * Lets the screen draw its frames for a while, as a display would, so that what moves by
     * drawing (a drawer sliding open or shut) ends where it goes.
     */
    public static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(new Canvas(bitmap));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view showing the text, one on screen where there is such (a tab left stays behind, hidden). */
    private static View findText(View view, String text) {
        View shown = findText(view, text, true);
        return shown != null ? shown : findText(view, text, false);
    }

    private static View findText(View view, String text, boolean shownOnly) {
        if (shownOnly && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The actions the FAB offers now. */
    public static List<ToolbarItemType> fabActions(Activity activity) {
        List<FabMenuItem> items = new ArrayList<>();
        collectFab(activity.getWindow().getDecorView(), items);
        List<ToolbarItemType> types = new ArrayList<>();
        for (FabMenuItem item : items) {
            types.add(item.getType());
        }
        return types;
    }

    /** Taps the FAB's item of the type (the menu opens first where the FAB is a menu). */
    public static void fab(Activity activity, ToolbarItemType type) {
        List<FabMenuItem> items = new ArrayList<>();
        collectFab(activity.getWindow().getDecorView(), items);
        for (FabMenuItem item : items) {
            if (item.getType() == type) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("the FAB offers no " + type + ": " + fabActions(activity));
    }

    private static void collectFab(View view, List<FabMenuItem> items) {
        if (view instanceof ViewGroup && view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The items of the closed menu stay hidden until it opens; the single button shows itself.
        if (view instanceof FabMenuItem && ((FabMenuItem) view).getType() != null
                && (view.getVisibility() == View.VISIBLE || view.getParent() instanceof FloatingActionMenu)) {
            items.add((FabMenuItem) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectFab(((ViewGroup) view).getChildAt(i), items);
            }
        }
    }

    /**
     * Taps the item of the type on the screen's action bars: in the bar, or in the bar's "more"
     * menu.
     */
    public static void barAction(Activity activity, ToolbarItemType type, String title) {
        List<ContextActionBar> bars = new ArrayList<>();
        collectBars(activity.getWindow().getDecorView(), bars);
        for (ContextActionBar bar : bars) {
            ToolbarItemView view = bar.findToolbarItemView(type);
            if (view != null) {
                view.performClick();
                return;
            }
        }
        for (ContextActionBar bar : bars) {
            ToolbarItemView more = bar.findToolbarItemView(ToolbarItemType.MORE);
            if (more != null) {
                more.performClick();
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                View item = popup == null ? null : findText(popup.getContentView(), title);
                if (item != null) {
                    while (!item.isClickable()) {
                        item = (View) item.getParent();
                    }
                    item.performClick();
                    return;
                }
                if (popup != null) {
                    popup.dismiss();
                }
            }
        }
        throw new AssertionError("no bar offers " + type + " (" + title + ")");
    }

    private static void collectBars(View view, List<ContextActionBar> bars) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ContextActionBar) {
            bars.add((ContextActionBar) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectBars(((ViewGroup) view).getChildAt(i), bars);
            }
        }
    }

    /** The text of the last toast (the app's toasts show it in a view of their own). */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        TextView text = AppHost.find(toast.getView(), TextView.class);
        return text == null ? null : text.getText().toString();
    }

    /** The dialog on screen now. */
    public static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog is showing");
        }
        return dialog;
    }

    /** Types the text into the dialog's field, in place of what it holds. */
    public static void type(AlertDialog dialog, String text) {
        EditText field = AppHost.find(dialog.getWindow().getDecorView(), EditText.class);
        field.setText(text);
    }

    /** Types the text over what is selected in the dialog's field. */
    public static void typeOverSelection(AlertDialog dialog, String text) {
        EditText field = AppHost.find(dialog.getWindow().getDecorView(), EditText.class);
        field.getText().replace(field.getSelectionStart(), field.getSelectionEnd(), text);
    }

    /** The text in the dialog's field. */
    public static String field(AlertDialog dialog) {
        return AppHost.find(dialog.getWindow().getDecorView(), EditText.class).getText().toString();
    }

    /** Presses the dialog's button (AlertDialog.BUTTON_POSITIVE or _NEGATIVE), as a finger would. */
    public static void press(AlertDialog dialog, int which) {
        View button = dialog.getButton(which);
        if (!button.isEnabled()) {
            throw new AssertionError("the button " + ((TextView) button).getText() + " is disabled");
        }
        button.performClick();
    }
}
