/*
 * Builds the option strings for the validity-days and downloads spinners. Each list is a fixed
 * preset range cut down to the values not above max, or kept whole when max is 0. The current
 * value is inserted in sorted order if it is missing, and the unlimited label is added at the end
 * when max is 0.
 */
package com.belnonex.hidrive.views.share_edit.spinner;

import com.annimon.stream.Stream;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.AppContextWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareSpinnerItemsFactory {

    /**
     * Zero means no limit, both for max and for current.
     */
    private static final long UNLIMITED_VALUE = 0L;

    private final long max;
    private final long current;

    /**
     * Each factory gets its own copies of the presets. The public methods grow subList views of
     * these copies.
     */
    private List<Long> validityDaysRange = new ArrayList<>(Arrays.asList(1L, 3L, 5L, 7L, 10L, 30L, 60L, 90L));
    private List<Long> downloadsRange = new ArrayList<>(Arrays.asList(5L, 10L, 100L, 1000L));

    public ShareSpinnerItemsFactory(long max, long current) {
        this.max = max;
        this.current = current;
    }

    public List<String> createValidityDaysItems() {
        // For example, max 30 and current 14 give "1","3","5","7","10","14","30".
        List<Long> items = insertCurrentValueIfNoExist(current, createValidityDaysItems(max));
        return addUnlimitedValueIfNeed(max, transformToStringList(items));
    }

    public List<String> createDownloadsItems() {
        List<Long> items = insertCurrentValueIfNoExist(current, createDownloadsItems(max));
        return addUnlimitedValueIfNeed(max, transformToStringList(items));
    }

    private List<Long> createDownloadsItems(long max) {
        return downloadsRange.subList(0, getPositionForValue(downloadsRange, max));
    }

    private List<Long> createValidityDaysItems(long max) {
        return validityDaysRange.subList(0, getPositionForValue(validityDaysRange, max));
    }

    private int getPositionForValue(List<Long> range, long value) {
        // When max is unlimited, every preset is kept.
        if (value == UNLIMITED_VALUE)
            return range.size();
        if (range.contains(value))
            return range.indexOf(value) + 1; // Position + 1 because we have to include max value
        else {
            // For example, downloads max 20 sorts into [5,10,20,100,1000] at index 2, which keeps
            // 5 and 10.
            return getNearestLeftIndex(range, value);
        }
    }

    private int getNearestLeftIndex(List<Long> range, long value) {
        List<Long> customRange = new ArrayList<>(range);
        customRange.add(value);
        Collections.sort(customRange);
        return customRange.indexOf(value);
    }

    private List<Long> insertCurrentValueIfNoExist(long value, List<Long> list) {
        // A current value of 0 is never inserted. A value above every item goes last, for example
        // 60 after 30.
        if (UNLIMITED_VALUE != value && !list.contains(value))
            list.add(getPositionForValue(list, value), value);
        return list;
    }

    private List<String> transformToStringList(List<Long> list) {
        return Stream.of(list)
                .map(Object::toString)
                .toList();
    }

    private List<String> addUnlimitedValueIfNeed(long max, List<String> list) {
        if (UNLIMITED_VALUE == max)
            list.add(AppContextWrapper.create().getContext().getString(R.string.unlimited));
        return list;
    }
}
