/*
 * Stage objects emitted by the camera upload migration. Each one supplies a title and a summary
 * from string resources through a stored context, and all three share the same title. Progress
 * formats the completed and total counts into its summary, Success marks the end, and Error also
 * carries the throwable that ended the run.
 */
package com.belnonex.hidrive.migration.camera_upload;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.migration.model.MigrationStage;

public interface CameraUploadStages {

    class Progress implements MigrationStage {

        private final Context context;

        /**
         * The counts are fixed at construction, so a new Progress is created for each update.
         */
        private int completedFilesCount;
        private int totalFilesCount;

        public Progress(Context context, int completedFilesCount, int totalFilesCount) {
            this.context = context;
            this.completedFilesCount = completedFilesCount;
            this.totalFilesCount = totalFilesCount;
        }

        @Override
        public String getTitle() {
            return context.getString(R.string.auto_upload_migration_notification_title);
        }

        @Override
        public String getSummary() {
            // The counts are passed as format arguments in this order: completed first, then
            // total.
            return context.getString(R.string.auto_upload_migration_notification_progress_summary, completedFilesCount, totalFilesCount);
        }

    }

    /**
     * Implements the success subtype, so consumers can tell the final stage apart from Progress by
     * its type.
     */
    class Success implements MigrationStage.SuccessStage {

        private final Context context;

        public Success(Context context) {
            this.context = context;
        }

        @Override
        public String getTitle() {
            return context.getString(R.string.auto_upload_migration_notification_title);
        }

        @Override
        public String getSummary() {
            return context.getString(R.string.auto_upload_migration_notification_success_summary);
        }
    }

    class Error implements MigrationStage.ErrorStage {

        private final Context context;
        /**
         * Kept so a consumer of ErrorStage can inspect the cause. The summary text stays the same
         * whatever the error.
         */
        private final Throwable throwable;

        public Error(Context context, Throwable throwable) {
            this.context = context;
            this.throwable = throwable;
        }

        @Override
        public String getTitle() {
            return context.getString(R.string.auto_upload_migration_notification_title);
        }

        @Override
        public String getSummary() {
            return context.getString(R.string.auto_upload_migration_notification_fail_summary);
        }

        @Override
        public Throwable getThrowable() {
            return throwable;
        }
    }
}
