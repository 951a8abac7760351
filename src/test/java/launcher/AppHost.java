package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Does the host's part for the app under Robolectric, and no more: starts the activities the app
 * asks for, runs the main looper while the app's background work ends, hands results back to the
 * activity that asked for them, and stands in for the login WebView (see {@link LoginHost}).
 */
public final class AppHost {

    private final Deque<Started> stack = new ArrayDeque<>();

    /** The app's services that it binds to (the others it only starts). */
    private static final String[] BOUND_SERVICES = {
            "com.belnonex.hidrive.upload.ProgressDisplayViewService",
            "com.belnonex.hidrive.backup.BackupAndRestoreService",
            "com.belnonex.hidrive.migration.MigrationService",
    };

    public AppHost() {
        bindServices(RuntimeEnvironment.getApplication());
    }

    /**
     * As the system does, binding to one of these services creates it and hands its binder to the
     * caller (Robolectric hands over none unless told).
     */
    @SuppressWarnings("unchecked")
    private static void bindServices(Application app) {
        for (String name : BOUND_SERVICES) {
            Intent intent = new Intent().setClassName(app, name);
            try {
                Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().get();
                IBinder binder = service.onBind(intent);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, name), binder);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("no service " + name, e);
            }
        }
    }

    private static final class Started {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Started(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /** Starts the activity of the intent, as the system would, and lets it settle. */
    public Activity start(Intent intent) {
        return start(intent, -1);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent, int requestCode) {
        final Class<? extends Activity> activityClass;
        try {
            activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent(), e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.pop());
            }
        } else if (!stack.isEmpty() && !stack.peek().controller.get().isFinishing()) {
            stack.peek().controller.pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        stack.push(new Started(controller, intent, requestCode));
        settle();
        return controller.get();
    }

    /** The activity in front, or null when none is left. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** The user leaves the app (home button): the activity in front is paused and stopped. */
    public void leave() {
        stack.peek().controller.pause().stop();
    }

    /**
     * Runs the main looper for a while, so that posted and delayed work and what background
     * threads hand back to the main thread (token exchange, loaders) is done.
     */
    public void settle() {
        settle(false);
    }

    /** Settles the given number of times over. */
    public void settle(int times) {
        for (int i = 0; i < times; i++) {
            settle();
        }
    }

    /** Runs the main looper until the condition holds (for 30 s at the most), and asserts that it does. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, () -> "");
    }

    /** The same, saying the state when the condition doesn't hold. */
    public static void waitFor(BooleanSupplier condition, Supplier<String> state) throws InterruptedException {
        long giveUp = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < giveUp) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Assert.assertTrue(state.get(), condition.getAsBoolean());
    }

    /**
     * As settle, and draws the window of the activity in front at each step as the display would:
     * Robolectric draws no frames, and a view animation (as the app's tab and folder switches
     * start) ends only in a drawn frame.
     */
    public void settleDrawing() {
        settle(true);
    }

    private void settle(boolean drawing) {
        for (int i = 0; i < 30; i++) {
            Activity front = drawing ? current() : null;
            if (front != null) {
                View decor = front.getWindow().getDecorView();
                if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                    decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Follows the app one step: hands the result of a finished activity back to the one that
     * asked for it, and starts the next activity the app asked for. Returns the activity then in
     * front, or null when the app started nothing more.
     */
    public Activity follow() {
        Activity front = current();
        if (front == null) {
            return null;
        }
        ShadowActivity.IntentForResult next = shadowOf(front).getNextStartedActivityForResult();
        if (front.isFinishing()) {
            Started finished = stack.pop();
            Activity caller = current();
            if (caller != null) {
                if (finished.requestCode >= 0) {
                    ShadowActivity shadowFinished = shadowOf(finished.controller.get());
                    shadowOf(caller).receiveResult(finished.intent, shadowFinished.getResultCode(),
                            shadowFinished.getResultIntent());
                }
                destroy(finished);
                stack.peek().controller.start().resume();
                settle();
                if (next == null) {
                    next = shadowOf(caller).getNextStartedActivityForResult();
                }
            } else {
                destroy(finished);
            }
        }
        if (next == null) {
            return current();
        }
        return start(next.intent, next.requestCode);
    }

    private static void destroy(Started started) {
        try {
            started.controller.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // Already past that state.
        }
    }

    /**
     * Answers the login page that LoginActivity's WebView was asked to load, and hands the
     * redirect to the app's WebViewClient as the WebView would. Returns the redirect, or null when
     * the page came back instead.
     */
    public String answerLogin(Activity loginActivity, String user, String password, LoginHost.Answer answer) throws IOException {
        WebView webView = find(loginActivity.getWindow().getDecorView(), WebView.class);
        ShadowWebView shadowWebView = shadowOf(webView);
        String redirect = LoginHost.answer(shadowWebView.getLastLoadedUrl(), user, password, answer);
        if (redirect != null) {
            shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        }
        settle();
        return redirect;
    }

    /** The texts the screen shows, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts the part of the screen shows, in layout order. */
    public static List<String> visibleTexts(View root) {
        Set<String> texts = new LinkedHashSet<>();
        collectTexts(root, texts);
        return new ArrayList<>(texts);
    }

    private static void collectTexts(View view, Set<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Draws the screen into a PNG. Needs Robolectric's native graphics; returns false where they
     * don't run.
     */
    public static boolean writePng(Activity activity, File file) {
        try {
            View decor = activity.getWindow().getDecorView();
            int width = Math.max(1, activity.getResources().getDisplayMetrics().widthPixels);
            int height = Math.max(1, activity.getResources().getDisplayMetrics().heightPixels);
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable e) {
            return false;
        }
    }
}
