// Stand-in for the tracking SDK's TrackingParameter (com.webtrekk.webtrekksdk), which the tree
// lacks and no registry serves. Only what WebtrekEventTracker uses.
package com.webtrekk.webtrekksdk;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The parameters of one tracking request: named parameters, and the numbered page, action and
 * session parameters and categories.
 */
public class TrackingParameter {

    public enum Parameter {
        CUSTOMER_ID, ACTION_NAME, PAGE_CAT
    }

    private final Map<Parameter, String> defaultParameter = new EnumMap<>(Parameter.class);
    private final Map<Parameter, Map<String, String>> categoryParameter = new EnumMap<>(Parameter.class);
    private final Map<String, String> pageParameter = new HashMap<>();
    private final Map<String, String> actionParameter = new HashMap<>();
    private final Map<String, String> sessionParameter = new HashMap<>();

    public TrackingParameter add(Parameter parameter, String value) {
        defaultParameter.put(parameter, value);
        return this;
    }

    /**
     * A numbered value of a parameter, e.g. content group "1".
     */
    public TrackingParameter add(Parameter parameter, String key, String value) {
        Map<String, String> values = categoryParameter.get(parameter);
        if (values == null) {
            values = new TreeMap<>();
            categoryParameter.put(parameter, values);
        }
        values.put(key, value);
        return this;
    }

    public Map<String, String> getPageParameter() {
        return pageParameter;
    }

    public Map<String, String> getActionParameter() {
        return actionParameter;
    }

    public Map<String, String> getSessionParameter() {
        return sessionParameter;
    }

    @Override
    public String toString() {
        return "TrackingParameter{" + defaultParameter + ", categories=" + categoryParameter
                + ", page=" + pageParameter + ", action=" + actionParameter + ", session=" + sessionParameter + "}";
    }
}
