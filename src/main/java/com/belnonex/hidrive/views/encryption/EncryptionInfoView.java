/*
 * Overlay panel that shows the user's encryption status. renderState picks the title, message,
 * button, spinner and link for a key-not-imported, wrong-key or loading state, and fades the panel
 * out for any other state. The view's Context is used as an EncryptionInfoViewContainer, which the
 * button actions call to open the QR scanner or the key screen. The button always runs whichever
 * action the last render set, so its listener is registered only once. Showing is instant, while
 * hiding is a 500 ms alpha animation that stops click handling when it starts and sets the panel
 * to GONE when it ends.
 */
package com.belnonex.hidrive.views.encryption;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.intent.IntentBuilder;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.utils.Cast;
import com.belnonex.hidrive.manager.EncryptionManager;

import java.util.List;

import roboguice.RoboGuice;

public class EncryptionInfoView extends FrameLayout {

    /**
     * Used only by the fade-out; fadeIn jumps straight to full alpha.
     */
    public static final int ANIMATION_DURATION = 500; // milliseconds
    public static final float FADE_IN_DESTINATION_ALPHA = 1f;
    public static final float FADE_OUT_DESTINATION_ALPHA = 0f;

    private Button btnAction;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvLink;
    private ProgressBar pbLoading;
    /**
     * Starts as the do-nothing action, so a click before any state has set an action has no
     * effect.
     */
    private Action buttonClickAction = NullAction.INSTANCE;
    private EncryptionInfoViewContainer viewContainer;

    /**
     * Filled in by RoboGuice inside the constructor and null before that call.
     */
    @Inject
    private EncryptionManager encryptionManager;

    public EncryptionInfoView(Context context) {
        this(context, null);
    }

    public EncryptionInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EncryptionInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout must be inflated before configureView looks up its children.
        inflate(context, R.layout.view_encryption_info, this);
        // Fills the @Inject fields, such as encryptionManager, without doing view injection.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        // The hosting Context itself is cast to the container used to launch the key screens.
        viewContainer = Cast.castOrError(context, EncryptionInfoViewContainer.class);
        configureView();
    }

    private void configureView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMessage = (TextView) findViewById(R.id.tvMessage);

        btnAction = (Button) findViewById(R.id.btnAction);
        // The lambda reads buttonClickAction when the click happens, so later calls to
        // setButtonClickAction take effect without re-registering.
        btnAction.setOnClickListener(view -> buttonClickAction.execute());

        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

        tvLink = (TextView) findViewById(R.id.tvLink);
        tvLink.setOnClickListener(view -> openInstructionLink());

        String message = getContext().getString(R.string.encryption_key_imported_description);

        SpannableString spanString = new SpannableString(message);
        // Underlines the whole link text, from index 0 to the message length, with no span flags.
        spanString.setSpan(new UnderlineSpan(), 0, message.length(), 0);
        tvLink.setText(spanString);
    }

    private void setButtonClickAction(Action action) {
        // A null action falls back to NullAction, so the click listener never calls execute on
        // null.
        buttonClickAction = action != null ? action : NullAction.INSTANCE;
    }

    private void setButtonTitle(int resId) {
        btnAction.setText(resId);
    }

    public void renderState(EncryptionInfo.State state) {
        if (state instanceof EncryptionInfo.State.UserKeyNotImported) {
            tvTitle.setText(R.string.encryption_info_view_title);
            tvMessage.setText(R.string.encryption_info_view_import_key_message);
            btnAction.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
            tvLink.setVisibility(View.VISIBLE);
            setButtonTitle(R.string.import_key_view_button_title);
            setButtonClickAction(() -> {
                // The scanner opens only when no key is stored yet; once at least one key exists,
                // the click does nothing.
                if (!encryptionManager.hasAtLeastOneKey()) {
                    viewContainer.startQrScannerActivity();
                }
            });
            fadeIn();
        } else if (state instanceof EncryptionInfo.State.IncorrectUserKey) {
            tvTitle.setText(R.string.encryption_info_view_title);
            tvMessage.setText(R.string.encryption_info_view_wrong_imported_key_message);
            btnAction.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
            tvLink.setVisibility(View.GONE);
            setButtonTitle(R.string.encryption_info_settings_title);
            setButtonClickAction(viewContainer::startEncryptionKeyActivity);
            fadeIn();
        } else if (state instanceof EncryptionInfo.State.Loading) {
            tvTitle.setText(R.string.loading);
            tvMessage.setText(getContext().getString(R.string.items_updating_message));
            btnAction.setVisibility(View.GONE);
            pbLoading.setVisibility(View.VISIBLE);
            tvLink.setVisibility(View.GONE);
            fadeIn();
        } else {
            animateFadeOut();
        }
    }

    private void openInstructionLink() {
        final String instructionUrl = getContext().getString(R.string.config_key_url_encryption_info);
        List<ResolveInfo> apps = FileProcessingManager.getExternalApplicationsForViewing(getContext(), instructionUrl);
        // The first app that can view the URL opens it; with no such app, the tap does nothing.
        if (!apps.isEmpty()) {
            Intent intent = IntentBuilder.createOpenUrlIntent(apps.get(0), instructionUrl);
            getContext().startActivity(intent);
        }
    }

    private void fadeIn() {
        // Stops a running fade-out first, so the alpha and visibility set next decide the final
        // state.
        animate().cancel();
        // Restores the click and focus handling that the fade-out turned off, so the panel catches
        // touches again.
        setClickable(true);
        setFocusable(true);
        setAlpha(FADE_IN_DESTINATION_ALPHA);
        setVisibility(VISIBLE);
    }

    private void animateFadeOut() {
        // Animates alpha from its current value down to 0; a repeated call while fading just
        // retargets the same animation.
        animate()
                .alpha(FADE_OUT_DESTINATION_ALPHA)
                .setDuration(ANIMATION_DURATION)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        setClickable(false);
                        setFocusable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // GONE removes the panel from layout; alpha stays at 0 until fadeIn sets
                        // it back to 1.
                        setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) { }

                    @Override
                    public void onAnimationRepeat(Animator animator) { }
                });

    }
}
