package com.evrorex.service.util;

import android.util.Log;

import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.ui.framework.Session;
import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Utility class that stores user objects in the shared preferences.
 */
public class UserHelper
{
    //string constants
    private static final String USER = "USER";
    /**
     * Preference key holding the serialized character settings.
     */
    private static final String APPSETTING_CHAR = "APPSETTING_CHAR";

    /**
     * Gets the user preferences
     */
    public static CompactMap<String,Object> getUserPreferences()
    {
        //read the using preference in
        String userKey = IOHelper.getSharedPreferences(USER,"");

        //create the default preferences
        CompactMap<String,Object> hm = new CompactMap<String,Object>();

        //parse the data and return it
        try {
            // If the stored text is absent or cannot be parsed, the empty map created above is
            // returned.
            hm = ParserHelper.getObjectMapper().readValue(userKey,new TypeReference<CompactMap<String,Object>>() {});
        }
        catch (Exception e) {}

        // A fresh map is returned on every call, so edits to it take effect only once passed back
        // through setUserPreference.
        return hm;
    }

    /**
     * Adds a single user preference
     * @param key Name of the preference.
     * @param value Value of the preference.
     */
    public static void addUserPreference(String key, String value)
    {
        //create the default preferences
        CompactMap<String,Object> hm = getUserPreferences();

        //change the property
        hm.put(key,value);

        // The whole map is rewritten on every add. Serialization errors are silently ignored and
        // leave the stored value unchanged.
        try
        {
            //serialize the value
            String data = ParserHelper.getObjectMapper().writeValueAsString(hm);

            //write the shared preference
            IOHelper.writeSharedPreferences(USER,data);
        }
        catch (Exception e) {}
    }

    /**
     * Sets the user preferences
     * @param hm HashMap that has the user preference in it.
     */
    public static void setUserPreference(CompactMap<String,Object> hm)
    {
        try
        {
            //serialize the value
            String data = ParserHelper.getObjectMapper().writeValueAsString(hm);

            //write the shared preference
            IOHelper.writeSharedPreferences(USER,data);
        }
        catch (Exception e) {}
    }

    /**
     * Removes the user preferences
     */
    public static void removeUserPreference()
    {
        try
        {
            //write the shared preference
            IOHelper.writeSharedPreferences(USER,"");
        }
        catch (Exception e) {}
    }

    /**
     * Gets the character settings
     */
    public static CompactMap<String,Object> getCharSettings()
    {
        //read the character settings in
        String userKey = IOHelper.getSharedPreferences(APPSETTING_CHAR,"");

        //create the default settings
        CompactMap<String,Object> hm = new CompactMap<String,Object>();

        // Settings are read only for the ps2 app and only when a non-blank value is stored.
        // Otherwise an empty map is returned.
        if (Session.getInstance().isPs2App() && (userKey != null && userKey.trim().length() > 0)) {
            //parse the data and return it
            try
            {
                // Parse failures are logged, and the empty map is returned.
                hm = ParserHelper.getObjectMapper().readValue(userKey,new TypeReference<CompactMap<String,Object>>() {});
            }
            catch (Exception e)
            {
                Log.e("getCharSettings", e.getMessage(),e);
            }
        }

        return hm;
    }

    /**
     * Saves the character settings to disk
     * @param currentStory Story whose data holds the character settings.
     */
    public static void saveCharSettings(FeedStoryModel currentStory)
    {
        if (Session.getInstance().isPs2App()) {
            // If serialization fails, this empty value is still written, clearing any previously
            // saved settings.
            String data = "";

            try
            {
                //serialize the value
                data = ParserHelper.getObjectMapper().writeValueAsString(currentStory.getData());
            }
            catch (Exception e) {}

            //write the shared preference
            IOHelper.writeSharedPreferences(APPSETTING_CHAR,data);
        }
    }

    /**
     * Removes the character settings
     */
    public static void removeCharSettings()
    {
        // Outside the ps2 app this does nothing.
        if (Session.getInstance().isPs2App()) {
            try {
                //write the shared preference
                IOHelper.writeSharedPreferences(APPSETTING_CHAR, "");
            }
            catch (Exception e) {}
        }
    }
}
