/*
 * Shows a menu as a dialog panel that slides up inside the activity and builds its items from two
 * sources. The subclass adds its own items, then one item is added for each activity that resolves
 * the subclass's intent. Choosing an external item fixes the intent's package and component and
 * returns it as an OK result. Back, a tap on the root layout, or a choice each slide the panel
 * down and finish only after the slide's duration has passed. The system window transition is
 * turned off both on creation and on finish, so only the in-layout slide is seen.
 */
package com.belnonex.hidrive.activity.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.utils.ScreenConfiguration;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.views.DialogItemView;
import com.belnonex.hidrive.views.stylized.StylizedHeaderView;

import java.util.List;

public abstract class BaseMenuActivity extends BaseSpyableActivity {

    /**
     * Length in milliseconds of both slides, and also the delay before the result is set and the
     * activity finishes.
     */
    private static final int ANIMATION_DURATION = 350;

    private LinearLayout llItemsHolder;
    private LinearLayout llDialog;
    private LinearLayout llRoot;

    /**
     * Must be assigned by the subclass in prepareIntent, since it is queried for matching
     * activities right after. The chosen item then writes its package and component into this same
     * object and returns it as the result.
     */
    protected Intent intent;

    /**
     * A tap on the root area outside the panel takes the same path as back: slide down, then
     * finish.
     */
    private final View.OnClickListener onRootLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Suppresses the system enter transition so the panel slide is the only visible animation.
        disableAnimationForActivityAppearingDisappearing();
        setContentView(R.layout.activity_base_menu);

        // Order matters: the intent must exist before external apps are queried, and the views
        // must be found before any item is added to the holder. Custom items therefore appear
        // above the external app items.
        prepareIntent();
        initElements();
        addCustomItems();
        addExternalAppsItems();

        animateDialogAppearing();
        setupDialogWidth();
        new WindowWrapper(getWindow()).preventTapjackingVulnerability();
    }

    private void initElements() {
        llRoot = findViewById(R.id.llRoot);
        llRoot.setOnClickListener(onRootLayoutClickListener);
        llDialog = findViewById(R.id.llDialog);
        llItemsHolder = findViewById(R.id.llMenuItems);
        ((StylizedHeaderView)findViewById(R.id.headerView)).setText(getTitleText());
    }

    private void addExternalAppsItems() {
        if (displayExternalApplications()) {
            final List<ResolveInfo> applications = loadExternalApplicationsList();
            for (final ResolveInfo info : applications) {
                final DialogItemView item = createExternalAppMenuItem(info);
                getItemsHolder().addView(item);
            }
        }
    }

    private List<ResolveInfo> loadExternalApplicationsList() {
        // With flags 0 every matching activity is returned; an empty list simply adds no items.
        return getPackageManager().queryIntentActivities(intent, 0);
    }

    private void setupDialogWidth() {
        ScreenConfiguration sc = new ScreenConfiguration();
        // Only on large screens is the root width fixed to a dimension resource; otherwise the
        // layout's own width stays.
        boolean large = sc.large(this);
        if (large) {
            ViewGroup.LayoutParams lp = llRoot.getLayoutParams();
            lp.width = getResources().getDimensionPixelSize(R.dimen.menu_dialog_width);
            llRoot.setLayoutParams(lp);
        }
    }

    private DialogItemView createExternalAppMenuItem(final ResolveInfo info) {
        final CharSequence infoCharSequence = info.loadLabel(getPackageManager());
        final String packLabel = infoCharSequence.toString();
        final DialogItemView item = createMenuItem(info.loadIcon(getPackageManager()), packLabel);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both package and component makes the returned intent explicit, so it
                // targets exactly the activity on the tapped item.
                final PackageItemInfo activity = info.activityInfo;
                intent.setPackage(activity.packageName);
                intent.setComponent(new ComponentName(activity.packageName, activity.name));
                // Hook runs before the slide-down starts, while the intent already names the
                // chosen component.
                onExternalMenuItemClicked();
                prepareResultAndFinish(intent);
            }
        });
        return item;
    }

    private void disableAnimationForActivityAppearingDisappearing() {
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the zero exit transition applies to this finish.
        disableAnimationForActivityAppearingDisappearing();
    }

    protected void onExternalMenuItemClicked() {
    }

    protected void prepareResultAndFinish(final Intent intent) {
        // The result is set only when the slide-down has run its duration, together with finish.
        animateDialogDisappearing(new Runnable() {
            @Override
            public void run() {
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void animateDialogAppearing() {
        animateDialog(1.0f, 0.0f);
    }

    private void animateDialogDisappearing(final Runnable task) {
        final Animation animation = animateDialog(0.0f, 1.0f);
        // A null animation means a slide is already running, and the request is dropped. For
        // example, a second back press during the slide-down does not queue another finish, and a
        // back press during the slide-up is ignored.
        if (animation != null) {
            // The delay is the animation's own duration (350 ms), not an end listener, so the task
            // runs on this thread's looper after that time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            }, animation.getDuration());
        }
    }

    private Animation animateDialog(float fromValue, float toValue) {
        Animation animation = llDialog.getAnimation();
        // An animation that has started and not ended is still running, so none is started on top
        // of it.
        if (animation != null && animation.hasStarted() && !animation.hasEnded()) {
            return null;
        }
        // X stays at 0; Y moves between fractions of the parent's height. Appearing goes 1.0 to
        // 0.0, so the panel starts one full parent height below its place and rises into it.
        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, fromValue, TranslateAnimation.RELATIVE_TO_PARENT, toValue);
        animation.setDuration(ANIMATION_DURATION);
        llDialog.startAnimation(animation);
        return animation;
    }

    @Override
    public void onBackPressed() {
        animateDialogDisappearing(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    protected LinearLayout getItemsHolder() {
        return llItemsHolder;
    }

    /** Sub-class can override this method to create some item */
    protected DialogItemView createMenuItem(Drawable drawable, String text) {
        DialogItemView item = new DialogItemView(this);
        item.setImage(drawable);
        item.setTitle(text);
        item.setClickable(true);
        return item;
    }

    /**
     * Must assign the intent field; it runs before the external app query.
     */
    public abstract void prepareIntent();
    /**
     * Returns a string resource id shown in the header.
     */
    public abstract int getTitleText();
    /**
     * Adds views to getItemsHolder; these come before the external app items.
     */
    public abstract void addCustomItems();

    /** Override this if you want to remove external application list */
    protected boolean displayExternalApplications() {
        return true;
    }
}
