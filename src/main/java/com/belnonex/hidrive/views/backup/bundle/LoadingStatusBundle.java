package com.belnonex.hidrive.views.backup.bundle;

import com.syvera.general.backup_sdk_model.OperationType;
import com.belnonex.hidrive.core.optional.Optional;

/**
 * Carries the display state of a running backup operation: a title value, the formatted total
 * size, an optional progress item per data category and the operation type. The two getters
 * average over the categories that are present, so absent categories neither count as zero nor
 * raise the divisor.
 */
public class LoadingStatusBundle {

    public final int operationTitle;
    public final String totalSize;
    public final Optional<BackupLoadingItem> images;
    public final Optional<BackupLoadingItem> audios;
    public final Optional<BackupLoadingItem> videos;
    public final Optional<BackupLoadingItem> contacts;
    public final Optional<BackupLoadingItem> calendars;
    /**
     * The only non-final field, so it can be reassigned after construction.
     */
    public OperationType backupStatusType;

    public LoadingStatusBundle(int operationTitle,
                               String totalSize, Optional<BackupLoadingItem> images,
                               Optional<BackupLoadingItem> audios, Optional<BackupLoadingItem> videos,
                               Optional<BackupLoadingItem> contacts, Optional<BackupLoadingItem> calendars, OperationType backupStatusType) {
        this.operationTitle = operationTitle;
        this.totalSize = totalSize;
        this.images = images;
        this.audios = audios;
        this.videos = videos;
        this.contacts = contacts;
        this.calendars = calendars;
        this.backupStatusType = backupStatusType;
    }


    public int getCurrentProgress() {
        // The sum over the present items is divided by how many there are, with truncation. Images
        // at 50 and audios at 25, the rest absent, give 75 / 2 = 37; with nothing present the
        // result is 0.
        return getNotNullSizeItemsCount() != 0 ?
                (getProgressFromLoadingItemOr0(images) + getProgressFromLoadingItemOr0(audios) +
                        getProgressFromLoadingItemOr0(videos) + getProgressFromLoadingItemOr0(contacts) +
                        getProgressFromLoadingItemOr0(calendars)) / getNotNullSizeItemsCount() : 0;
    }

    public int getProceedFilesCount() {
        // Uses the same averaging on proceedFileCount: counts of 10 and 5 across two present items
        // give 15 / 2 = 7.
        return getNotNullSizeItemsCount() != 0 ?
                (getProceedFilesCountFromLoadingItemOr0(images) + getProceedFilesCountFromLoadingItemOr0(audios) +
                        getProceedFilesCountFromLoadingItemOr0(videos) + getProceedFilesCountFromLoadingItemOr0(contacts) +
                        getProceedFilesCountFromLoadingItemOr0(calendars)) / getNotNullSizeItemsCount() : 0;
    }

    private int getProgressFromLoadingItemOr0(Optional<BackupLoadingItem> input) {
        return input.isPresent() ? input.get().progress : 0;
    }

    private int getProceedFilesCountFromLoadingItemOr0(Optional<BackupLoadingItem> input) {
        return input.isPresent() ? input.get().proceedFileCount : 0;
    }

    /**
     * Counts the present categories, from 0 to 5; the callers check for 0 before dividing by it.
     */
    private int getNotNullSizeItemsCount(){
        int size = 0;
        if (images.isPresent()) size++;
        if (contacts.isPresent()) size++;
        if (calendars.isPresent()) size++;
        if (videos.isPresent()) size++;
        if (audios.isPresent()) size++;
        return size;
    }
}
