/*
 * Carries the settings of one data feed as a serializable bean: its format, id, URL, title,
 * element and key paths, lookup name, cache time, version text and two loading flags. Every member
 * only stores or returns a field, with no validation or derived values. Primitive fields default
 * to 0 and false, so an unset cacheTime reads as 0, while the object fields start as null.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.config.transfer.enums.SLFeedFormat;

import java.io.Serializable;

public class SLFeedModel implements Serializable {

    /**
     * A fixed value keeps previously serialized feeds readable while fields change compatibly;
     * altering the number makes that data unreadable.
     */
    private static final long serialVersionUID = -3545755555415074609L;

    private SLFeedFormat format;
    private String feedId;
    private String url;
    private String title;
    private String elementPath;
    private String lookupName;
    private String keyPath;
    private int cacheTime;
    private String version;
    private boolean downloadOnAppLoad;
    private boolean offloaded;

    private String contentTypeString;

    /**
     * The public no-argument constructor lets the bean be created empty and then filled through
     * its setters.
     */
    public SLFeedModel() { }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public SLFeedFormat getFormat() {
        return format;
    }

    public void setFormat(SLFeedFormat format) {
        this.format = format;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getElementPath() {
        return elementPath;
    }

    public void setElementPath(String elementPath) {
        this.elementPath = elementPath;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getContentTypeString() {
        return contentTypeString;
    }

    public void setContentTypeString(String contentTypeString) {
        this.contentTypeString = contentTypeString;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getKeyPath() {
        return keyPath;
    }

    public void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }

    public String getLookupName() {
        return lookupName;
    }

    public void setLookupName(String lookupName) {
        this.lookupName = lookupName;
    }

    public boolean isDownloadOnAppLoad() {
        return downloadOnAppLoad;
    }

    public void setDownloadOnAppLoad(boolean downloadOnAppLoad) {
        this.downloadOnAppLoad = downloadOnAppLoad;
    }

    public boolean isOffloaded() {
        return offloaded;
    }

    public void setOffloaded(boolean offloaded) {
        this.offloaded = offloaded;
    }
}
