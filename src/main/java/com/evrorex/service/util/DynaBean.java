/*
 * Holds arbitrary named properties so that Jackson can read and write JSON objects whose fields
 * are not fixed in advance.
 */
package com.evrorex.service.util;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.Map;

public class DynaBean
{
    protected CompactMap<String, Object> data = new CompactMap<String, Object>();

    @JsonAnyGetter
    public Map<String, Object> getProperties()
    {
        return data;
    }

    /**
     * Jackson calls this for each JSON property that has no matching field, and the any-getter
     * above writes those entries back as top-level fields.
     */
    @JsonAnySetter
    public void add(String name, Object value)
    {
        data.put(name, value);
    }
}
