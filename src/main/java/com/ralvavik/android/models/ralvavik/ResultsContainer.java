package com.ralvavik.android.models.ralvavik;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("CanBeFinal")
public class ResultsContainer<M, R> {

    private M meta;
    private R results;
    /**
     * Starts empty so the getter never returns null.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     *
     * @return
     * The meta
     */
    public M getMeta() {
        return meta;
    }

    /**
     *
     * @return
     * The results
     */
    public R getResults() {
        return results;
    }

    /**
     *
     * @return
     * Additional properties we don't know up front.
     */
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so changes made by callers show up here.
        return this.additionalProperties;
    }
}
