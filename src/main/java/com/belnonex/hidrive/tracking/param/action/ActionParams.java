/*
 * Chainable map of action parameters keyed by ID. Each add returns this, and a later value for an
 * ID replaces the earlier one, also when merging another ActionParams.
 */
package com.belnonex.hidrive.tracking.param.action;

import java.util.HashMap;
import java.util.Map;

public class ActionParams {

    private final HashMap<ID, String> params = new HashMap<>();

    public ActionParams add(ID id, String param) {
        params.put(id, param);
        return this;
    }

    public ActionParams add(ActionParams actionParams) {
        for (Map.Entry<ID, String> param : actionParams.getParams().entrySet()) {
            params.put(param.getKey(), param.getValue());
        }
        return this;
    }

    /**
     * Returns the live internal map, so changes the caller makes show up here.
     */
    public HashMap<ID, String> getParams() {
        return params;
    }

    public boolean hasParams() {
        return !params.isEmpty();
    }

    public enum ID {
        //File open
        OPEN_FILE,
        //File upload
        UPLOAD_FILE_TYPE,
        UPLOAD_FILES_AMOUNT,
        //Share
        SHARE_MAX_DOWNLOADS_COUNT,
        SHARE_VALIDITY_DAYS,
    }
}
