package com.evrorex.service.util;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;

/*
 Stores named preset values as JSON in the shared preferences.
 */
public class PresetHelper {
    /**
     * Preference key under which all presets are stored as one JSON object.
     */
    public final static String PRESETS = "presets".intern();
    private static PresetHelper instance = new PresetHelper();
    private HashMap<String,String> cachedPresets = null;

    private PresetHelper() {

    }

    public static PresetHelper getInstance() {
        return instance;
    }

    /*
     Get the stored preset values; they are reset when they cannot be read
     */
    public HashMap<String,String> getPresets() {
        // An empty or unparseable stored value fails to deserialize, which writes an empty map
        // back. The result is an empty map and cachedPresets is set by savePresets.
        String val = IOHelper.getSharedPreferences(PRESETS, "");
        HashMap<String,String> presets = new HashMap<String, String>();
        try {
            presets = ParserHelper.getObjectMapper().readValue(val, new TypeReference<HashMap<String,String>>(){});
            // The cache is only refreshed on a successful read or on a save.
            cachedPresets = presets; // set the locally cached presets val
        } catch (Throwable ex) {
            Log.e("PresetHelper", "Cannot deserialize presets.");
            // reset the preset values
            savePresets(new HashMap<String, String>());
        }
        return presets;
    }

    public void savePresets(HashMap<String, String> presets) {
        try {
            cachedPresets = presets;
            String val = ParserHelper.getObjectMapper().writeValueAsString(presets);
            IOHelper.writeSharedPreferences(PRESETS, val);
        } catch (Throwable ex) {
            Log.e("PresetHelper", "Cannot serialize presets.");
        }
    }

    /*
    Add a preset
     */
    public void addPreset(String key, String val) {
        // Each add reads and writes the whole map; calls are not synchronized, so concurrent
        // updates can lose entries.
        if(key != null && val != null ) {
            HashMap<String,String> presets = getPresets();

            // add the preset
            presets.put(key, val);

            savePresets(presets);
        }
    }

    public void removePreset(String key) {

            HashMap<String,String> presets = getPresets();

            // remove the preset
            presets.remove(key);

            savePresets(presets);
    }

    /*
    Gets the value for a preset
     */
    public String getPreset(String key) {
        return getPresets().get(key);
    }

    /**
     * Falls back to a full read when nothing has been cached yet.
     */
    public HashMap<String,String> getCachedPresets() {
        // just to be sure presets are properly initialized
        return  cachedPresets == null ? getPresets() : cachedPresets;
    }
}
