/*
 * Takes a list and returns a list of the same element type.
 */
package com.belnonex.hidrive.core.manager.interfaces.sharelink;

import java.util.List;

public interface ShareLinkFilter<T> {
    List<T> filter(List<T> list);
}
