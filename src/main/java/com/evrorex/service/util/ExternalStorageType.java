/*
 * Enumerates external storage areas. Each carries a numeric id, a short code, a storage path name
 * and a readable description, and LONG_TERM_IMAGES is the only constant.
 */
package com.evrorex.service.util;

public enum ExternalStorageType
{
    /**
     * The arguments follow the constructor's order: id, abbreviation, path, description.
     */
    LONG_TERM_IMAGES(1, "LTI", "LongTermImages", "Assets and Static Images");

    private final int intId;
    private final String strId;
    private final String storagePath;
    private final String description;

    ExternalStorageType(int id, String abbreviation, String path, String description)
    {
        this.intId = id;
        this.strId = abbreviation;
        this.storagePath = path;
        this.description = description;
    }

    public int getIntId()
    {
        return intId;
    }

    public String getStrId()
    {
        return strId;
    }

    public String getStoragePath()
    {
        return storagePath;
    }

    public String getDescription()
    {
        return description;
    }
}
