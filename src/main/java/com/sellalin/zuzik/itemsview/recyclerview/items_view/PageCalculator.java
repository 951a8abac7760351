/*
 * Maps a visible position range to a 1-based page number for a fixed page size, using integer
 * division, so pageSize must not be 0. When the range crosses a page boundary, the page with more
 * visible items wins, and a tie goes to the later page.
 */
package com.sellalin.zuzik.itemsview.recyclerview.items_view;

public class PageCalculator {

    private final int pageSize;

    public PageCalculator(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Example with pageSize 10: first 3 and last 9 both fall on page 1, which is returned
     * directly.
     */
    public int getPageNumber(int firstVisibleItemPosition, int lastVisibleItemPosition) {
        final int pageNumberOfFirstPosition = firstVisibleItemPosition / pageSize + 1;
        final int pageNumberOfLatPosition = lastVisibleItemPosition / pageSize + 1;
        if (onlyOnePageDisplayed(pageNumberOfFirstPosition, pageNumberOfLatPosition)) {
            return pageNumberOfFirstPosition;
        }
        // The start position of the last visible item's page, e.g. page 2 with size 10 gives 10.
        final int firstPositionOfPageLastPosition = getFirstPageOfPosition(pageNumberOfLatPosition, pageSize);
        return determinePageByItemsCount(firstVisibleItemPosition, lastVisibleItemPosition, pageNumberOfFirstPosition,
                pageNumberOfLatPosition, firstPositionOfPageLastPosition);
    }

    private int determinePageByItemsCount(int firstPosition, int lastPosition, int pageNumberOfFirstPosition, int pageNumberOfLatPosition, int firstPositionOfPageLastPosition) {
        // Example: pageSize 10, first 8, last 14 gives 10-8 = 2 for page 1 and 14-10+1 = 5 for page
        // 2.
        final int itemsCountOfFirstPosition = pageNumberOfFirstPosition * pageSize - firstPosition;
        final int itemsCountOfLatPosition = lastPosition - firstPositionOfPageLastPosition + 1;
        // A tie picks the later page: first 5 and last 14 with size 10 count 5 against 5, so the
        // answer is 2. If the range spans more than two pages, middle pages are not counted: first
        // 5 and last 25 give 5 against 6, so the answer is 3.
        return itemsCountOfFirstPosition > itemsCountOfLatPosition ? pageNumberOfFirstPosition : pageNumberOfLatPosition;
    }

    private int getFirstPageOfPosition(int pageNumber, int pageSize) {
        return pageNumber * pageSize - pageSize;
    }

    private boolean onlyOnePageDisplayed(int pageNumberOfFirstPosition, int pageNumberOfLatPosition) {
        return pageNumberOfFirstPosition == pageNumberOfLatPosition;
    }
}
