/*
 * Computes backup figures from the per-type metadata in a Backup. A content type is counted only
 * when its Settings flag is on and its metadata is present. Total size sums byte totals, and the
 * count sums item counts. The maximum file size takes the largest single media item among the
 * included audio, video and images, then adds the whole contacts and calendars byte totals. Small
 * private factories supply the predicate, mappers and comparator for the annimon Stream pipeline.
 */
package com.syvera.utils;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;

import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.ItemsMetaData;
import de.belnonex.backupsdk.Backup.Models.MediaItem;
import de.belnonex.backupsdk.Backup.Models.MediaMetaData;
import de.belnonex.backupsdk.Backup.Models.Settings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class BackupCalculatorImpl implements BackupCalculator {

    public long getTotalSize(Backup backup, Settings settings) {
        long totalSize = 0;
        totalSize += mediaMetaDataIncluded(settings.audios, backup.audiosMetaData) ?
                backup.audiosMetaData.bytes : 0;
        // Contacts and calendars also need a positive count before their bytes are added; media
        // types need only be present. For example, contacts with count 0 and 512 bytes add 0.
        totalSize += itemsMetaDataIncluded(settings.contacts, backup.contactsMetaData) && backup.contactsMetaData.count > 0 ?
                backup.contactsMetaData.bytes : 0;
        totalSize += mediaMetaDataIncluded(settings.videos, backup.videosMetaData) ?
                backup.videosMetaData.bytes : 0;
        totalSize += mediaMetaDataIncluded(settings.images, backup.imagesMetaData) ?
                backup.imagesMetaData.bytes : 0;
        totalSize += itemsMetaDataIncluded(settings.calendars, backup.calendarsMetaData) && backup.calendarsMetaData.count > 0 ?
                backup.calendarsMetaData.bytes : 0;
        return totalSize;
    }

    public int getCountOfFiles(Backup backup, Settings settings) {
        int countOfFiles = 0;
        countOfFiles += mediaMetaDataIncluded(settings.audios, backup.audiosMetaData) ?
                backup.audiosMetaData.count : 0;
        // Here contacts and calendars add their count with no positive-count check, so a count of
        // 0 just adds 0.
        countOfFiles += itemsMetaDataIncluded(settings.contacts, backup.contactsMetaData) ?
                backup.contactsMetaData.count : 0;
        countOfFiles += mediaMetaDataIncluded(settings.videos, backup.videosMetaData) ?
                backup.videosMetaData.count : 0;
        countOfFiles += mediaMetaDataIncluded(settings.images, backup.imagesMetaData) ?
                backup.imagesMetaData.count : 0;
        countOfFiles += itemsMetaDataIncluded(settings.calendars, backup.calendarsMetaData) ?
                backup.calendarsMetaData.count : 0;
        return countOfFiles;
    }

    @Override
    public long getMaxFileSizeFromBackup(Backup backup, Settings settings) {
        // Excluded types are added as null and dropped by the first filter, so settings with no
        // media produce an empty stream.
        List<MediaMetaData> mediaMetaDataList = new ArrayList<MediaMetaData>() {{
            add(settings.audios ? backup.audiosMetaData : null);
            add(settings.videos ? backup.videosMetaData : null);
            add(settings.images ? backup.imagesMetaData : null);
        }};

        // Flattens every included item, drops null items, maps each to its bytes and sorts largest
        // first, so findFirst gives the maximum. For example, items of 5, 12 and 7 bytes give 12.
        final Optional<Long> maxSize = Stream.of(mediaMetaDataList)
                .filter(checkForNullablePredicate())
                .flatMap(metadataToMediaItemsMapper())
                .filter(checkForNullablePredicate())
                .map(mediaItemSizeMapper())
                .sorted(descendingComparator())
                .findFirst();
        // With no media items the starting value is 0.
        long largestSize = maxSize.isPresent() ? maxSize.get() : 0L;

        // Contacts and calendars count as one unit each, so their full byte totals are added on
        // top. For example, a largest item of 12 plus contacts of 300 bytes gives 312.
        largestSize += settings.contacts ? getItemsMetaDataSize(backup.contactsMetaData) : 0;
        largestSize += settings.calendars ? getItemsMetaDataSize(backup.calendarsMetaData) : 0;

        return largestSize;
    }

    private Predicate<Object> checkForNullablePredicate() {
        return new Predicate<Object>() {
            @Override
            public boolean test(Object data) {
                return data != null;
            }
        };
    }

    private Function<MediaMetaData, Stream<MediaItem>> metadataToMediaItemsMapper() {
        return new Function<MediaMetaData, Stream<MediaItem>>() {
            @Override
            public Stream<MediaItem> apply(MediaMetaData data) {
                return Stream.of(data.items);
            }
        };
    }

    private Function<MediaItem, Long> mediaItemSizeMapper() {
        return new Function<MediaItem, Long>() {
            @Override
            public Long apply(MediaItem data) {
                return data.bytes;
            }
        };
    }

    private Comparator<Long> descendingComparator() {
        return new Comparator<Long>() {
            @Override
            public int compare(Long o1, Long o2) {
                // The arguments are swapped so that larger values sort first.
                return Long.compare(o2, o1);
            }
        };
    }

    private long getItemsMetaDataSize(ItemsMetaData meta) {
        // A null meta, or a count of 0 or less, contributes 0 bytes.
        return meta != null && meta.count > 0 ? meta.bytes : 0;

    }

    private boolean itemsMetaDataIncluded(boolean includeSetting, ItemsMetaData meta) {
        // Included means the setting is on and the metadata exists; the media overload below
        // applies the same rule to MediaMetaData.
        return includeSetting && meta != null;
    }

    private boolean mediaMetaDataIncluded(boolean includeSetting, MediaMetaData meta) {
        return includeSetting && meta != null;
    }

}
