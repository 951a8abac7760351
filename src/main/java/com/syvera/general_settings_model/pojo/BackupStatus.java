/*
 * Represents a backup status as one of three immutable variants: None carries no data, Loading
 * holds per-content-type progress for an operation, and Summary holds an operation's date, size,
 * included content types and a SUCCESS or FAIL outcome. Callers tell the variants apart by their
 * type, and each field is set once in the constructor.
 */
package com.syvera.general_settings_model.pojo;

import com.syvera.general.backup_sdk_model.OperationType;

public interface BackupStatus {

    final class None implements BackupStatus {

    }

    final class Loading implements BackupStatus {

        public final ProgressItem images;
        public final ProgressItem videos;
        public final ProgressItem audios;
        public final ProgressItem contacts;
        public final ProgressItem calendars;
        public final OperationType operationType;

        /**
         * Arguments are stored as given; none of them is checked for null.
         */
        public Loading(OperationType operationType, ProgressItem images, ProgressItem videos, ProgressItem audios, ProgressItem contacts, ProgressItem calendars) {
            this.operationType = operationType;
            this.images = images;
            this.videos = videos;
            this.audios = audios;
            this.contacts = contacts;
            this.calendars = calendars;
        }
    }

    final class Summary implements BackupStatus {

        public enum Status {SUCCESS, FAIL}

        public final ContentTypes includedContentTypes;
        public final long date;
        public final long size;
        public final Status status;
        public final OperationType operationType;

        /**
         * operationType comes first in the parameters but last in the field list, so check the
         * argument order at call sites.
         */
        public Summary(OperationType operationType, long date, long size, ContentTypes includedContentTypes, Status status) {
            this.date = date;
            this.size = size;
            this.includedContentTypes = includedContentTypes;
            this.status = status;
            this.operationType = operationType;
        }
    }
}
