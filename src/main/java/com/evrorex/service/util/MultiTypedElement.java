/*
 * Wraps one value together with the exact runtime class name it had when created, and hands it
 * back through typed getters. Each getter compares that name with the requested type. On a
 * mismatch it logs an error and returns a default instead of casting.
 */
package com.evrorex.service.util;

import android.util.Log;

public class MultiTypedElement {
    private String typeCode;
    private Object value;

    public MultiTypedElement(Object value) {
        this.value = value;
        // The exact class name is kept, so a subclass never matches a request for its superclass;
        // for example, an Integer fails get(Number.class).
        this.typeCode = value == null ? null : value.getClass().getName();
    }

    public int getInt() {
        // Returned unchanged on a type mismatch, as are false and "" in the getters below.
        int val = 0;

        // A null value has no type code and passes this check for every requested type.
        if ((typeCode == null) || (Integer.class.getName().equals(typeCode))) {
            val = (Integer)value;
        } else {
            warnIncompatibleTypes("int");
        }
        return val;
    }

    private void warnIncompatibleTypes(String requestedType) {
        Log.e("getString", "Wrong type conversion. Requested " + requestedType + ", found " + typeCode);
    }

    public boolean getBoolean() {
        boolean val = false;

        if ((typeCode == null) || (Boolean.class.getName().equals(typeCode))) {
            val = (Boolean)value;
        } else {
            warnIncompatibleTypes("boolean");
        }
        return val;
    }

    public String getString() {
        String val = "";

        if ((typeCode == null) || (String.class.getName().equals(typeCode))) {
            // For a null value this returns null, not the empty default.
            val = (String)value;
        } else {
            warnIncompatibleTypes("String");
        }
        return val;
    }

    public <T> T get(Class<T> clazz) {
        Object val = null;
        // A null class returns null without logging.
        if (clazz != null) {
            if ((typeCode == null) || (clazz.getName().equals(typeCode))) {
                val = value;
            } else {
                warnIncompatibleTypes(clazz.getName());
            }
        }

        return (T)val;
    }
}
