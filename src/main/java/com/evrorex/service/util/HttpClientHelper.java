/*
 * Performs HTTP GET and POST requests through one lazily created AndroidHttpClient and returns the
 * bodies as strings, streams, readers, WebView resource responses or downscaled bitmaps. Each
 * request method runs the same sequence, either directly or by delegating to one that does. First,
 * restoreCookies copies the cookies persisted by CookieHelper into the shared cookie store. Then
 * the request executes with the shared context that holds that store, and saveCookies merges the
 * store back into CookieHelper. The client, context and cookie store are static, so all callers
 * share one session, and getInstance must run before any request because it builds them. Failures
 * are logged and either swallowed with an empty or null result or rethrown as ABIOException or
 * ABSystemException, depending on the method; no method checks the response status code.
 */
package com.evrorex.service.util;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.evrorex.R;
import com.evrorex.service.config.transfer.CookieInfo;
import com.evrorex.service.exceptions.ABIOException;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ProgressListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpClientHelper {

    public final static int KITKAT = 19;
    /**
     * Single shared instance that carries no per-instance state, so every method acts on the
     * static fields below.
     */
    private static HttpClientHelper instance = new HttpClientHelper();
    /**
     * Created on the first getInstance call and not replaced afterwards; until then it is null,
     * and so is the value getHttpClient returns.
     */
    private static AndroidHttpClient httpClient;
    /**
     * Built in getClient together with cookieStore and passed to every execute call, so the client
     * reads and writes cookies through the store registered as its cookie-store attribute.
     */
    private static HttpContext httpContext = null;
    private static CookieStore cookieStore = null;

    /**
     * Builds the client, context and cookie store on first use only, then returns the same
     * instance on every call.
     */
    public static HttpClientHelper getInstance() {
        if(httpClient == null) {
            httpClient = getClient();
        }
        return instance;
    }

    /**
     * Replaces httpContext and cookieStore as a side effect, then builds a client with a fixed
     * User-Agent, circular redirects allowed, automatic redirects on, a 60000 ms (60 s) connect
     * timeout and a 605000 ms (605 s) read timeout.
     */
    private static AndroidHttpClient getClient() {
        httpContext = new BasicHttpContext();
        cookieStore = new BasicCookieStore();
        httpContext.setAttribute("http.cookie-store", cookieStore);

        // Create and initialize HTTP parameters
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.17 Safari/537.36");
        httpClient.getParams().setParameter("http.protocol.allow-circular-redirects", true);

        int timeoutConnection = 60000;
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) // in milliseconds // which is the timeout for waiting for data.

        int timeoutSocket = 605000;
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeoutSocket);

        HttpClientParams.setRedirecting(httpClient.getParams(), true);

        return httpClient;
    }

    public static AndroidHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Fetches the body as UTF-8 text; any failure, IO or otherwise, is logged and yields an empty
     * string rather than an exception.
     */
    public String getDataAsString(String url) throws ABSystemException {
        String result = "";
        try {
            restoreCookies();
            Uri insideUri = Uri.parse(url);
            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("Accept", "*/*");
            if (insideUri.getUserInfo() != null && insideUri.getUserInfo().trim().length() > 0) {
                // credentials embedded in the URL are sent as basic auth
                httpget.addHeader("Authorization", "Basic " + Base64.encodeToString(insideUri.getUserInfo().getBytes(), Base64.NO_WRAP));
            }

            HttpResponse response = httpClient.execute(httpget, httpContext);
            result = EntityUtils.toString(response.getEntity(), "UTF-8");
            saveCookies();

        } catch (IOException e) {
            if (e != null) {
                // keep embedded credentials out of the log
                Log.e(LogHelper.getLog(), "IO Exception getting String:" + e.getMessage() + ":" + url.replaceFirst("//[^/@]*@", "//"));
            }
        } catch (Throwable e) {
            if (e != null) {
                Log.e(LogHelper.getLog(), "Exception getting String:" + e.getMessage() + ":" + url.replaceFirst("//[^/@]*@", "//"));
            }
        }
        return result;
    }

    /**
     * Appends the encoded params after a "?", added when missing, or after a "&" when the URL
     * already has a query. IO failures are rethrown as ABIOException, while other failures return
     * "".
     */
    public String getDataAsString(String url, List<NameValuePair> params) throws ABSystemException {
        String result = "";
        try {

            if (!url.trim().endsWith("?")) {
                url = url.trim() + (url.indexOf('?') == -1 ? "?" : "&");
            }
            url = url + URLEncodedUtils.format(params, "UTF-8");
            restoreCookies();
            HttpGet httpget = new HttpGet(url);
            HttpResponse response = httpClient.execute(httpget, httpContext);
            result = EntityUtils.toString(response.getEntity(), "UTF-8");
            saveCookies();
        } catch (IOException e) {
            if (e != null) {
                Log.e(LogHelper.getLog(), "IO Exception getting String:" + e.getMessage() + ":" + url);
            }
            throw new ABIOException(e.getMessage(), e);
        } catch (Throwable e) {
            if (e != null) {
                Log.e(LogHelper.getLog(), "Exception getting String:" + e.getMessage() + ":" + url);
            }
        }
        return result;
    }

    /**
     * Serializes obj to JSON with the shared object mapper and posts it as the body. Unlike the
     * form posts, IO failures are logged and swallowed here, so any failure, a serialization error
     * included, returns an empty string.
     */
    public String post(String url, Object obj) throws ABSystemException {
        String result = "";
        try {
            String data = ParserHelper.getObjectMapper().writeValueAsString(obj);
            restoreCookies();
            HttpPost httppost = new HttpPost(url);
            // The request header set next is what the server sees as the content type, instead of
            // the entity's default text type.
            httppost.setEntity(new StringEntity(data, "UTF8"));
            httppost.setHeader("Content-type", "application/json");
            HttpResponse response = httpClient.execute(httppost, httpContext);
            result = EntityUtils.toString(response.getEntity(), "UTF-8");
            saveCookies();
        } catch (IOException e) {
            if (e != null) {
                Log.e(LogHelper.getLog(), "IO Exception getting String:" + e.getMessage() + ":" + url);
            }
        } catch (Throwable e) {
            if (e != null) {
                Log.e(LogHelper.getLog(), "Exception getting String:" + e.getMessage() + ":" + url);
            }
        }
        return result;
    }

    /**
     * Posts params as a URL-encoded UTF-8 form body and returns the response text; IO failures are
     * rethrown as ABIOException, and any other failure is logged and gives an empty string.
     */
    public String getDataAsStringPost(String url, List<NameValuePair> params) throws ABSystemException {
        String result = "";
        try {

            restoreCookies();
            HttpPost httppost = new HttpPost(url);
            httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse response = httpClient.execute(httppost, httpContext);
            result = EntityUtils.toString(response.getEntity(), "UTF-8");
            saveCookies();
        } catch (IOException e) {
            if (e != null) {
                Log.e(LogHelper.getLog(), "IO Exception getting String:" + e.getMessage() + ":" + url);
            }
            throw new ABIOException(e.getMessage(), e);
        } catch (Throwable e) {
            if (e != null) {
                Log.e(LogHelper.getLog(), "Exception getting String:" + e.getMessage() + ":" + url);
            }
        }
        return result;
    }

    /**
     * Same form post and error handling as getDataAsStringPost, plus a "Show-Logged-In: true"
     * request header.
     */
    public String getDataAsStringPostCAS(String url, List<NameValuePair> params) throws ABSystemException {
        String result = "";
        try {

            restoreCookies();
            HttpPost httppost = new HttpPost(url);
            httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            httppost.setHeader("Show-Logged-In", "true");
            HttpResponse response = httpClient.execute(httppost, httpContext);
            result = EntityUtils.toString(response.getEntity(), "UTF-8");

            saveCookies();
        } catch (IOException e) {
            if (e != null) {
                Log.e(LogHelper.getLog(), "IO Exception getting String:" + e.getMessage() + ":" + url);
            }
            throw new ABIOException(e.getMessage(), e);
        } catch (Throwable e) {
            if (e != null) {
                Log.e(LogHelper.getLog(), "Exception getting String:" + e.getMessage() + ":" + url);
            }
        }
        return result;
    }

    /**
     * Rebuilds the persisted cookie list. Each stored CookieInfo is keyed by its trimmed,
     * lowercased "name_domain", then each cookie in the live store replaces the entry with the
     * same key. Example: a stored "SID" for domain "A" and a live "sid" for domain "a" share the
     * key "sid_a", so only the live value is kept. Stored cookies with no live counterpart stay in
     * the list.
     */
    public void saveCookies() {
        ArrayList<CookieInfo> cookies = CookieHelper.getInstance().getCookies();
        CompactMap<String, CookieInfo> badCookies = new CompactMap<String, CookieInfo>();
        Iterator<CookieInfo> iterator = cookies.iterator();
        CookieInfo cookieInfo = null;
        String key = null;
        while (iterator.hasNext()) {
            cookieInfo = iterator.next();
            key = (cookieInfo.getName() + "_" + cookieInfo.getDomain()).trim().toLowerCase();
            badCookies.put(key, cookieInfo);
        }
        Iterator<Cookie> cookieIterator = cookieStore.getCookies().iterator();
        Cookie cookie = null;
        while (cookieIterator.hasNext()) {
            cookie = cookieIterator.next();
            key = (cookie.getName() + "_" + cookie.getDomain()).trim().toLowerCase();

            if (badCookies.containsKey(key)) {
                badCookies.remove(key);
            }

            // Expiry, path and domain are carried over with the value, so restoreCookies can later
            // rebuild an equivalent cookie.
            badCookies.put(key, new CookieInfo(cookie.getName(), cookie.getValue(), cookie.getExpiryDate(), cookie.getPath(), cookie.getDomain()));
        }
        ArrayList<CookieInfo> copiedCookies = new ArrayList<CookieInfo>();
        copiedCookies.addAll(badCookies.values());
        CookieHelper.getInstance().saveCookies(copiedCookies);
    }

    /**
     * Adds every persisted cookie to the shared store, where one with the same name, domain and
     * path replaces the earlier one, then drops those whose expiry date has passed. Cookies with
     * no expiry date are kept.
     */
    public void restoreCookies() {
        ArrayList<CookieInfo> cookies = CookieHelper.getInstance().getCookies();
        BasicClientCookie clientCookie = null;
        for (CookieInfo cookie : cookies) {
            clientCookie = new BasicClientCookie(cookie.getName(), cookie.getValue());
            clientCookie.setExpiryDate(cookie.getExpiryDate());
            clientCookie.setPath(cookie.getPath());
            clientCookie.setDomain(cookie.getDomain());
            cookieStore.addCookie(clientCookie);
        }
        cookieStore.clearExpired(new Date());
    }

    /**
     * Wraps the live response as a WebView resource with its MIME type, its Content-Encoding value
     * or "" when absent, and the unread body stream. A response without a Content-Type header
     * fails here with a NullPointerException, which surfaces as ABSystemException.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WebResourceResponse getDataAsWebResourceResponse(String url) throws ABSystemException {
        try {
            restoreCookies();
            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("Accept", "*/*");
            // The body is not consumed here; the returned stream stays tied to the connection
            // until the caller reads or closes it.
            HttpResponse response = httpClient.execute(httpget, httpContext);
            saveCookies();
            return new WebResourceResponse(response.getEntity().getContentType().getValue(), response.getEntity().getContentEncoding() == null ? "" : response.getEntity().getContentEncoding().getValue(), response.getEntity().getContent());
        } catch (IOException e) {
            Log.e(LogHelper.getLog(), "IO Exception getting InputStream:" + e.getMessage() + ":" + url);
            throw new ABIOException(e.getMessage(), e);
        } catch (Exception e) {
            Log.e(LogHelper.getLog(), "Exception getting InputStream:" + e.getMessage() + ":" + url);
            throw new ABSystemException(e.getMessage(), e);
        }
    }

    /**
     * Returns the body wrapped in a ProgressInputStream that reports to listener, which the
     * overloads in this class pass as null. Cookies are saved right after the headers arrive,
     * before the body is read.
     */
    public ProgressInputStream getDataAsInputStream(String url, ProgressListener listener) throws ABSystemException {
        try {
            restoreCookies();
            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("Accept", "*/*");
            HttpResponse response = httpClient.execute(httpget, httpContext);
            saveCookies();
            // getContentLength returns a negative value when the length is unknown, and that value
            // is passed through unchanged.
            long size = response.getEntity().getContentLength();
            ProgressInputStream is = new ProgressInputStream(response.getEntity().getContent(), size, listener); //content-length might not be set
            return is;
        } catch (IOException e) {
            Log.e(LogHelper.getLog(), "IO Exception getting InputStream:" + e.getMessage() + ":" + url);
            throw new ABIOException(e.getMessage(), e);
        } catch (Exception e) {
            Log.e(LogHelper.getLog(), "Exception getting InputStream:" + e.getMessage() + ":" + url);
            throw new ABSystemException(e.getMessage(), e);
        }
    }

    /**
     * Returns a reader over the body decoded as UTF-8, whatever charset the response declares. The
     * request-level User-Agent header takes the place of the client's default one for this call
     * only.
     */
    public BufferedReader getDataAsBufferedReader(String url) throws ABSystemException {
        try {
            restoreCookies();
            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("Accept", "*/*");
            httpget.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:17.0) Gecko/20100101 Firefox/17.0");
            HttpResponse response = httpClient.execute(httpget, httpContext);
            saveCookies();
            BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            return rd;
        } catch (IOException e) {
            Log.e(LogHelper.getLog(), "IO Exception getting InputStream:" + e.getMessage() + ":" + url);
            throw new ABIOException(e.getMessage(), e);
        } catch (Exception e) {
            Log.e(LogHelper.getLog(), "Exception getting InputStream:" + e.getMessage() + ":" + url);
            throw new ABSystemException(e.getMessage(), e);
        }
    }

    /**
     * Returns the raw body stream with no progress reporting and the same User-Agent override as
     * getDataAsBufferedReader; IO failures become ABIOException and other exceptions
     * ABSystemException.
     */
    public InputStream getDataAsInputStream(String url) throws ABSystemException {
        try {
            restoreCookies();
            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("Accept", "*/*");
            httpget.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:17.0) Gecko/20100101 Firefox/17.0");
            HttpResponse response = httpClient.execute(httpget, httpContext);
            saveCookies();
            return response.getEntity().getContent();
        } catch (IOException e) {
            Log.e(LogHelper.getLog(), "IO Exception getting InputStream:" + e.getMessage() + ":" + url);
            throw new ABIOException(e.getMessage(), e);
        } catch (Exception e) {
            Log.e(LogHelper.getLog(), "Exception getting InputStream:" + e.getMessage() + ":" + url);
            throw new ABSystemException(e.getMessage(), e);
        }
    }

    /*
     * external links getters
     */
    public String getDataAsJSON(String url) throws ABSystemException {
        // Delegates unchanged, so it shares getDataAsString's empty-string-on-failure behavior and
        // does not parse or check the JSON.
        return getDataAsString(url);
    }

    /**
     * Sends the target URL, encoded by ABUrlEncoder, as the url query parameter of the
     * server_rsstojson_url resource and returns the reply as text.
     */
    public String getDataAsRSSTOJSON(Resources res, String url) throws ABSystemException {

        String fullUrl = res.getString(R.string.server_rsstojson_url) + "?url=" + ABUrlEncoder.encode(url);
        return getDataAsString(fullUrl);
    }

    /**
     * Uses the same wrapped URL as getDataAsRSSTOJSON but returns the raw body stream without a
     * progress listener.
     */
    public InputStream getDataAsInputStream(Resources res, String url) throws ABSystemException {

        String fullUrl = res.getString(R.string.server_rsstojson_url) + "?url=" + ABUrlEncoder.encode(url);
        return getDataAsInputStream(fullUrl, null);
    }

    /**
     * Uses the same wrapped URL and returns the reply as a UTF-8 reader.
     */
    public BufferedReader getDataAsBufferedReader(Resources res, String url) throws ABSystemException {

        String fullUrl = res.getString(R.string.server_rsstojson_url) + "?url=" + ABUrlEncoder.encode(url);
        return getDataAsBufferedReader(fullUrl);
    }

    /*
     * Images
     */
    public Bitmap getImage(String url) throws ABSystemException {
        File file = null;
        FileOutputStream fos = null;
        Bitmap image = null;
        try {

            file = File.createTempFile("async", "image", Session.getInstance().getApplicationContext().getCacheDir());
            InputStream is = null;
            try {
                is = getDataAsInputStream(url, null);
                fos = new FileOutputStream(file);
                int read = 0;
                byte[] bytes = new byte[4096];
                while ((read = is.read(bytes)) != -1) {
                    fos.write(bytes, 0, read);
                }
                fos.flush();
            } catch (Exception e) {
                Log.e(LogHelper.getLog(), e.getMessage());
            } finally {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            }

            // The file is opened twice because the bounds-only pass consumes the first stream.
            FileInputStream fs = new FileInputStream(file);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated.
            bounds.inJustDecodeBounds = true;
            bounds.inTempStorage = new byte[16384];
            bounds.inPurgeable = true;
            BitmapFactory.decodeStream(fs, null, bounds);
            try {
                fs.close();
            } catch (Exception e) {
                Log.e(LogHelper.getLog(), e.getMessage());
            }

            fs = new FileInputStream(file);
            int max_size = 512;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inTempStorage = new byte[16384];
            // Example: a 2000x1500 image gives 512/2000 = 0.256, whose log base 0.5 is about 1.97
            // and rounds to 2, so inSampleSize is 4 and the longer side decodes near 500 px. A 700
            // px side gives about 0.45, which rounds to 0, so the size is 1 and nothing is
            // reduced.
            if ((bounds.outHeight > max_size) || (bounds.outWidth > max_size)) {
                // power-of-two sample size that brings the larger side near max_size
                opts.inSampleSize = (int) Math.pow(2d, (int) Math.round(Math.log(max_size / (double) Math.max(bounds.outHeight, bounds.outWidth)) / Math.log(0.5)));
            }
            opts.inPurgeable = true;
            // ARGB_4444 stores two bytes per pixel instead of four.
            opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
            image = BitmapFactory.decodeStream(fs, null, opts);
            try {
                fs.close();
            } catch (Exception e) {
                Log.e(LogHelper.getLog(), e.getMessage());
            }
        } catch (Throwable e) {
            if (e != null) {
                Log.e(LogHelper.getLog(), e.getMessage());
            }
        } finally {
            if (file != null) {
                file.delete();
            }
        }
        return image;
    }

    /**
     * Exposes the shared store, which stays null until getInstance has built the client.
     */
    public static CookieStore getCookieStore() {
        return cookieStore;
    }

}
