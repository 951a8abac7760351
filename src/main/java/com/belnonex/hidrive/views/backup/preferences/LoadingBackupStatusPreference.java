/*
 * Shows a running backup load as a preference row: an operation title, the total size, a cancel
 * button and one progress row built by BackupProgressItem. setStatus stores the bundle and renders
 * it at once if the row's views are already bound. Otherwise the bundle is rendered when
 * onBindViewHolder looks up the views. The cancel action field is never null because a null
 * argument is replaced by NullAction.INSTANCE.
 */
package com.belnonex.hidrive.views.backup.preferences;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.views.backup.bundle.BackupLoadingItem;
import com.belnonex.hidrive.views.backup.bundle.LoadingStatusBundle;

public class LoadingBackupStatusPreference extends Preference {
    private Action onCancelClickAction = NullAction.INSTANCE;
    /**
     * Holds the last status given to setStatus. It stays absent until then, so a bind before any
     * status leaves the views as the layout defines them.
     */
    private Optional<LoadingStatusBundle> backupStatus = Optional.absent();
    private TextView tvOperationTitle;
    private TextView tvBackupSize;
    private ImageView btnCancelProcess;
    private LinearLayout llDataProgressContainer;

    public LoadingBackupStatusPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.view_preference_loading_backup_status);
        // The key comes from a string resource so the screen can look this preference up by that
        // key.
        setKey(context.getString(R.string.backup_details_restore_loading_status_key));
    }

    public void setOnCancelClickListener(Action action) {
        this.onCancelClickAction = action != null ? action : NullAction.INSTANCE;
    }

    /**
     * The container is cleared first so repeated renders replace the row instead of stacking rows.
     * When the bundle has an images item, the row shows that item's summary with the bundle's
     * overall progress. Otherwise a title-only indeterminate row is added.
     */
    private void insertLoadingItems(LoadingStatusBundle bundle) {
        llDataProgressContainer.removeAllViews();
        if (bundle.images.isPresent()) {
            BackupLoadingItem imagesLoadingItem = bundle.images.get();
            llDataProgressContainer.addView(
                    BackupProgressItem.createForDeterminedProgress(
                            getContext(),
                            getContext().getString(R.string.all_files),
                            imagesLoadingItem.summary,
                            bundle.getCurrentProgress()
                    )
            );
        } else {
            llDataProgressContainer.addView(
                    BackupProgressItem.createForIndeterminedProgress(
                            getContext(),
                            getContext().getString(R.string.all_files)
                    )
            );
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The view references are refreshed on every bind because the holder can change between
        // binds; render reads these fields afterwards.
        tvOperationTitle = (TextView) holder.findViewById(R.id.tvOperationTitle);
        tvBackupSize = (TextView) holder.findViewById(R.id.tvBackupSize);
        btnCancelProcess = (ImageView) holder.findViewById(R.id.btnCancelProcess);
        llDataProgressContainer = (LinearLayout) holder.findViewById(R.id.llDataProgressContainer);

        if (backupStatus.isPresent()) {
            render(backupStatus.get());
        }
    }

    private void render(LoadingStatusBundle bundle) {
        // tvOperationTitle serves as the check that binding has happened. All four views are
        // looked up together in onBindViewHolder, so the others are set whenever this one is.
        if (tvOperationTitle != null) {
            tvOperationTitle.setText(bundle.operationTitle);
            tvBackupSize.setText(bundle.totalSize);
            btnCancelProcess.setOnClickListener(v -> onCancelClickAction.execute());
            insertLoadingItems(bundle);
        }
    }

    /**
     * The bundle is stored first so a later bind can re-render it. The render call updates a row
     * that is already on screen.
     */
    public void setStatus(LoadingStatusBundle bundle) {
        backupStatus = Optional.of(bundle);
        if (backupStatus.isPresent()) {
            render(backupStatus.get());
        }
    }
}
