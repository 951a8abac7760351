/*
 * Chainable ID-to-string map for page parameters, with equality defined by content. Two instances
 * holding the same entries are equal and share a hash code, and merging lets a later value for an
 * ID replace the earlier one.
 */
package com.belnonex.hidrive.tracking.param.page;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class PageParams {

    private final HashMap<ID, String> params = new HashMap<>();

    public PageParams add(ID id, String param) {
        params.put(id, param);
        return this;
    }

    public PageParams add(PageParams pageParams) {
        for (Map.Entry<ID, String> param : pageParams.getParams().entrySet()) {
            params.put(param.getKey(), param.getValue());
        }
        return this;
    }

    public HashMap<ID, String> getParams() {
        return params;
    }

    public boolean hasParams() {
        return !params.isEmpty();
    }

    /**
     * The map stays mutable, so adding to an instance after it has been used as a hash key changes
     * its hashCode and can make it unfindable.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PageParams)) return false;
        final PageParams that = (PageParams) o;
        return Objects.equals(params, that.params);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(params);
    }

    public enum ID {
        //Screen orientation
        ORIENTATION,
        LANGUAGE,
        //File list view
        VIEW_TYPE,
        SORTING_TYPE, SORTING_ORDER,
        FAVORITE,
    }
}
