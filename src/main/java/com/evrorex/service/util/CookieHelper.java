/*
 * Stores a list of CookieInfo objects as a JSON string in shared preferences under the ALL_COOKIES
 * key, using ParserHelper's object mapper for both reading and writing. Each operation depends on
 * Session.isPs2App(): when it is false, getCookies returns an empty list and the save and delete
 * calls do nothing. deleteCookies and a failed read both end by writing an empty list back through
 * saveCookies, so the stored value is replaced rather than left in place.
 */
package com.evrorex.service.util;

import android.util.Log;

import com.evrorex.service.config.transfer.CookieInfo;
import com.evrorex.ui.framework.Session;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

public class CookieHelper
{
    /**
     * Created eagerly; the private constructor makes getInstance the only way to obtain an
     * instance.
     */
    private static CookieHelper instance = new CookieHelper();

    public static CookieHelper getInstance()
    {
        return instance;
    }

    private CookieHelper()
    {

    }

    /**
     * Preference key shared by the reader and the writer of the serialized cookie list.
     */
    public static final String COOKIES = "ALL_COOKIES";


    /**
     * Delete saved cookies
     */
    public void deleteCookies()
    {
        // Clears HttpClientHelper's in-memory cookie store and overwrites the persisted list with
        // an empty one, so neither the live client nor a later getCookies call sees the old
        // cookies.
        if (Session.getInstance().isPs2App())
        {
            // reset all saved cookies
            ArrayList<CookieInfo> cookies = new ArrayList<CookieInfo>();

            HttpClientHelper.getCookieStore().clear();

            // save cookies to persistent references
            saveCookies(cookies);

            // terminate our current shared pool
            HttpClientHelper.getCookieStore().clear();
        }
    }

    /**
     * Retrieve serialized persistent cookies
     */
    public ArrayList<CookieInfo> getCookies()
    {
        ArrayList<CookieInfo> cookies;

        // Decide if current app is ps2app ... if not, get outta here
        if (!Session.getInstance().isPs2App())
        {
            cookies = new ArrayList<CookieInfo>();
        }
        else
        {
            // A missing preference comes back as the empty default given here, and the parse below
            // has to handle it.
            String data = IOHelper.getSharedPreferences(CookieHelper.COOKIES, "");

            cookies = new ArrayList<CookieInfo>();

            // Any Throwable from parsing falls back to an empty list. That empty list is then
            // written back, so the unreadable stored value is replaced.
            try
            {
                // parse cookies
                cookies = ParserHelper.getObjectMapper().readValue(data, new TypeReference<ArrayList<CookieInfo>>()
                {
                });
            }
            catch (Throwable ex)
            {
                Log.e("CookieHelper", "Cannot deserialize cookies.");

                cookies = new ArrayList<CookieInfo>();

                saveCookies(cookies);
            }
        }

        return cookies;
    }

    /**
     * Save cookies to preferences
     */
    public void saveCookies(ArrayList<CookieInfo> cookies)
    {
        // The whole list is written and replaces what was stored, so a caller adding one cookie
        // must read the full list, change it and save all of it.
        if (Session.getInstance().isPs2App())
        {
            String data = "";
            try
            {
                data = ParserHelper.getObjectMapper().writeValueAsString(cookies);
            }
            catch (Exception e)
            {
                // serialization failure leaves the stored value empty
            }

            IOHelper.writeSharedPreferences(CookieHelper.COOKIES, data);
        }
    }
}
