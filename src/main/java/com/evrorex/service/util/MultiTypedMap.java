/*
 * A property bag for values of mixed types: each value is wrapped in a MultiTypedElement under its
 * name and read back by asking for its exact class.
 */
package com.evrorex.service.util;

import java.util.HashMap;

/**
 * Utility class for simple convenient map of heterogeneous objects by using generics.
 *
 */

public class MultiTypedMap {
    private HashMap<String, MultiTypedElement> bag = new HashMap<String, MultiTypedElement>();

    public <T> void add(String property, T value ) {
        // Null or blank names and null values are silently dropped, so every stored element has a
        // type code. The name is stored untrimmed, and adding a name again replaces its value.
        if ((property != null) && (property.trim().length() > 0) && (value != null)) {
            bag.put(property, new MultiTypedElement(value));
        }
    }

    public <T> T get(Class<T> clazz, String property) {
        MultiTypedElement el = bag.get(property);

        // Null for an unknown name or for a class that does not match exactly.
        return el == null ? null : el.get(clazz);
    }
}
